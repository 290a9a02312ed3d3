/*
 * Applies a list of SQL update scripts in order inside one transaction, committing only when every
 * script succeeds. On any failure it logs, rolls back and returns false, and the connection is
 * closed in every case.
 */
package br.com.selreza.cobranca.db.repositories;

import br.com.selreza.cobranca.db.ConnectionFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;

import org.apache.log4j.Logger;

public class UpdaterRepository {
    private static final Logger LOGGER = Logger.getLogger(UpdaterRepository.class);

    public boolean applyScripts(List<String> scripts, int version) throws Exception {
        Connection conn = ConnectionFactory.newConnection();
        try {
            conn.setAutoCommit(false);
            for(String script : scripts) {
                try(PreparedStatement ppst = conn.prepareStatement(script)) {
                    ppst.executeUpdate();
                }
                // Counts up per successful script, so the log names the version being reached:
                // starting at 10 with the third script failing logs 12.
                version++;
            }
            conn.commit();
            return true;
        }
        catch (Exception e) {
            LOGGER.error("Erro ao aplicar scripts na versão "+version+"! "+e.getMessage(), e);
            rollback(conn);
            return false;
        }
        finally {
            ConnectionFactory.closeConnection(conn);
        }
    }

    private void rollback(Connection conn) {
        try {
            // Errors raised during rollback are only logged, so the caller still receives false
            // and not a new exception.
            if(conn != null) {
                conn.rollback();
            }
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

}
