package br.com.selreza.cobranca.db;

import javax.swing.SwingWorker;

/**
 * Runs the background work inside one transaction: commit on success, rollback on any exception.
 */
public abstract class TransactionalSwingWorker<T, V> extends SwingWorker<T, V> {

    @Override
    protected final T doInBackground() throws Exception {
        try {
            // Renaming the thread is what lets BeanSessionFactory accept it; without the prefix
            // getSession throws.
            Thread.currentThread().setName(BeanSessionFactory.TRANSACTION_IDENTIFIER + System.nanoTime());
            final T obj = runInBackground();
            BeanSessionFactory.commit();
            return obj;
        } catch (Exception e) {
            BeanSessionFactory.rollback();
            throw e;
        }
    }

    /**
     * Contains the same contract as {@link SwingWorker#doInBackground()}
     * 
     * @return appropriate computed result
     * @throws Exception
     *             To indicate an error occurred during a background computation
     */
    protected abstract T runInBackground() throws Exception;

}
