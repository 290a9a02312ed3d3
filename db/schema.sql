-- Schema of the cobrança program, PostgreSQL 15, database version 20.
--
-- Tables and columns are the ones BeanManagerMapper maps (menta-bean writes names unquoted, so they are
-- the property names folded to lower case), plus configuracao, read directly by ConfiguracaoRepository.
-- Types follow the DBTypes of the mapping: AUTOINCREMENT bigserial, LONG bigint, INTEGER integer,
-- STRING and ENUMVALUE (the enum's name) varchar, BOOLEAN boolean, BIGDECIMAL and MONEY numeric,
-- JODA_LOCALDATE date, JODA_DATETIME timestamp, JODA_LOCALTIME time, BYTE_ARRAY bytea.
-- References without an ON DELETE rule make a delete of a row still in use fail, which the program
-- shows as "Este registro está vinculado a outros registros" (ExceptionUtils).
--
-- Load into an empty database owned by the program's role:
--     psql -h 127.0.0.1 -U cobranca -d cobranca -v ON_ERROR_STOP=1 -f db/schema.sql
-- Loading it again into the same database changes nothing.

-- Only warnings and errors are printed (a second load would otherwise print "already exists, skipping").
set client_min_messages = warning;

-- unaccent(..) is used by every text search (db.mentaextensions.Unaccent)
create extension if not exists unaccent;

-- The program starts only when versao equals the major part of App.VERSION (SystemUpdater.getAppDbVersion);
-- the scripts/v<N>.sql of a later version update it.
create table if not exists configuracao (
	versao varchar not null
);
insert into configuracao (versao) select '20' where not exists (select 1 from configuracao);

-- Company data (menu > Configurações > Dados da empresa, report headers). The program always reads and
-- writes the row with id 1 (DadosEmpresaRepository.get), which is created empty below.
create table if not exists dadosempresa (
	id           bigserial primary key,
	nomefantasia varchar,
	razaosocial  varchar,
	cnpj         varchar,
	email        varchar,
	telefone     varchar,
	logradouro   varchar,
	numero       varchar,
	bairro       varchar,
	cidade       varchar,
	uf           varchar,
	cep          varchar,
	complemento  varchar,
	logo         bytea
);

insert into dadosempresa (logo) select null where not exists (select 1 from dadosempresa);

-- Situations of a unit; the description itself is the key that unidades.situacao refers to.
create table if not exists situacoes (
	descricao varchar primary key
);

-- Saved search filters and their items (a filter's items go with it).
create table if not exists filtros (
	id        bigserial primary key,
	descricao varchar,
	entidade  varchar,
	datahora  timestamp,
	privado   boolean
);

create table if not exists itensfiltro (
	id            bigserial primary key,
	id_filtro     bigint references filtros on delete cascade,
	index         integer,
	rootproperty  varchar,
	andclause     boolean,
	openpars      integer,
	closepars     integer,
	conditiontype varchar,
	valuebytes    bytea
);

-- Creditors. id_filtro_export_titulos is the creditor's private export filter (deleted after the creditor).
create table if not exists credores (
	id                            bigserial primary key,
	id_filtro_export_titulos      bigint references filtros,
	nomefantasia                  varchar,
	razaosocial                   varchar,
	cnpj                          varchar,
	ie                            varchar,
	codigoexterno                 varchar,
	observacao                    varchar,
	situacao                      varchar,
	telefones                     varchar,
	endereco                      varchar,
	numero                        varchar,
	bairro                        varchar,
	cidade                        varchar,
	cep                           varchar,
	uf                            varchar,
	nomeresponsavel               varchar,
	emailresponsavel              varchar,
	telefoneresponsavel           varchar,
	cpfresponsavel                varchar,
	totalunidades                 integer,
	quantidadeblocos              integer,
	padrao                        varchar,
	cadastrorestritivo            varchar,
	estimativareceitamensal       numeric,
	vencimentocota                integer,
	atividade                     varchar,
	razaosocialempterc            varchar,
	enderecoempterc               varchar,
	emailempterc                  varchar,
	telefoneempterc               varchar,
	responsavelempterc            varchar,
	dadosbancarios                varchar,
	datarepasse                   integer,
	datarefrepassede              integer,
	datarefrepasseate             integer,
	contaboleto                   varchar,
	cobrancaextrajudicial         boolean,
	cobrancajudicial              boolean,
	cobrancaadimplencia           boolean,
	garantia                      boolean,
	compradeinadimplencia         boolean,
	precocobrancaextrajudicial    numeric,
	precocobrancajudicial         numeric,
	precocobrancaadimplencia      numeric,
	precogarantia                 numeric,
	precocompradeinadimplencia    numeric,
	fpcobrancaextrajudicial       varchar,
	fpcobrancajudicial            varchar,
	fpcobrancaadimplencia         varchar,
	fpgarantia                    varchar,
	fpcompradeinadimplencia       varchar,
	responsavelcomercial          varchar,
	datainicontrato               date,
	atrasocontratadoinadimplencia integer,
	registrodocumentos            varchar,
	datarescisao                  date,
	motivos                       varchar,
	observacoescomerciais         varchar,
	responsavelenvioinadimpl      varchar,
	emailinadimpl                 varchar,
	diasolicitacaoinadimpl        integer,
	juros                         numeric,
	multa                         numeric,
	taxajuridico                  numeric,
	taxacontrato                  numeric,
	honorariosfixo                boolean,
	percenthonorariofixo          numeric,
	honorariosportabela           boolean,
	honotab1de                    integer,
	honotab1ate                   integer,
	honotab1valor                 numeric,
	honotab2de                    integer,
	honotab2ate                   integer,
	honotab2valor                 numeric,
	honotab3de                    integer,
	honotab3ate                   integer,
	honotab3valor                 numeric,
	honotab4maiorque              integer,
	honotab4valor                 numeric,
	juroscom                      numeric,
	multacom                      numeric,
	taxajuridicocom               numeric,
	taxacontratocom               numeric,
	comissaotaxafixa              boolean,
	percentcomissaofixo           numeric,
	comissaoportabela             boolean,
	comtab1de                     integer,
	comtab1ate                    integer,
	comtab1valor                  numeric,
	comtab2de                     integer,
	comtab2ate                    integer,
	comtab2valor                  numeric,
	comtab3de                     integer,
	comtab3ate                    integer,
	comtab3valor                  numeric,
	comtab4maiorque               integer,
	comtab4valor                  numeric
);

-- Units of a creditor; owner (proprietario_*) and tenant (locatario_*) are flattened into the row.
create table if not exists unidades (
	id                           bigserial primary key,
	id_credor                    bigint references credores,
	situacao                     varchar references situacoes,
	processocubo                 varchar,
	bloco                        varchar,
	apartamento                  varchar,
	observacao                   varchar,
	proprietario_cpf             varchar,
	proprietario_rg              varchar,
	proprietario_nome            varchar,
	proprietario_email1          varchar,
	proprietario_email2          varchar,
	proprietario_observacoes     varchar,
	proprietario_contatos        varchar,
	proprietario_ddd1            varchar,
	proprietario_fone1           varchar,
	proprietario_ddd2            varchar,
	proprietario_fone2           varchar,
	proprietario_ddd3            varchar,
	proprietario_fone3           varchar,
	proprietario_ddd4            varchar,
	proprietario_fone4           varchar,
	proprietario_ddd5            varchar,
	proprietario_fone5           varchar,
	proprietario_fonesadicionais varchar,
	locatario_cpf                varchar,
	locatario_rg                 varchar,
	locatario_nome               varchar,
	locatario_email1             varchar,
	locatario_email2             varchar,
	locatario_observacoes        varchar,
	locatario_contatos           varchar,
	locatario_ddd1               varchar,
	locatario_fone1              varchar,
	locatario_ddd2               varchar,
	locatario_fone2              varchar,
	locatario_ddd3               varchar,
	locatario_fone3              varchar,
	locatario_ddd4               varchar,
	locatario_fone4              varchar,
	locatario_ddd5               varchar,
	locatario_fone5              varchar,
	locatario_fonesadicionais    varchar
);

-- Export layouts: cells and their fields go with the layout; each export run is kept in registrosexportacao.
create table if not exists modelosexportacao (
	id        bigserial primary key,
	descricao varchar,
	entidade  varchar
);

create table if not exists celulasexportacao (
	id         bigserial primary key,
	id_modelo  bigint references modelosexportacao on delete cascade,
	nomecoluna varchar,
	limite     integer,
	ordem      integer
);

create table if not exists camposexportacao (
	id                  bigserial primary key,
	id_celulaexportacao bigint references celulasexportacao on delete cascade,
	campo               varchar,
	prefixo             varchar,
	ordem               integer
);

create table if not exists registrosexportacao (
	id                  bigserial primary key,
	id_modeloexportacao bigint references modelosexportacao,
	datahoraexportacao  timestamp,
	arquivo             bytea,
	numeroregistros     integer
);

-- Bills. Deleting an export record frees its bills for a new export (same as "anular data de exportação").
create table if not exists titulos (
	id                          bigserial primary key,
	id_unidade                  bigint references unidades,
	id_registroexportacao       bigint references registrosexportacao on delete set null,
	valor                       numeric,
	protesto                    numeric,
	vencimento                  date,
	numtitulo                   varchar,
	mes                         integer,
	ano                         integer,
	observacao                  varchar,
	especie                     varchar,
	quitado                     boolean,
	dataquitacao                date,
	responsavel_cpf             varchar,
	responsavel_rg              varchar,
	responsavel_nome            varchar,
	responsavel_email1          varchar,
	responsavel_email2          varchar,
	responsavel_observacoes     varchar,
	responsavel_contatos        varchar,
	responsavel_ddd1            varchar,
	responsavel_fone1           varchar,
	responsavel_ddd2            varchar,
	responsavel_fone2           varchar,
	responsavel_ddd3            varchar,
	responsavel_fone3           varchar,
	responsavel_ddd4            varchar,
	responsavel_fone4           varchar,
	responsavel_ddd5            varchar,
	responsavel_fone5           varchar,
	responsavel_fonesadicionais varchar,
	composicao_descricao1       varchar,
	composicao_valor1           numeric,
	composicao_descricao2       varchar,
	composicao_valor2           numeric,
	composicao_descricao3       varchar,
	composicao_valor3           numeric,
	composicao_descricao4       varchar,
	composicao_valor4           numeric,
	composicao_descricao5       varchar,
	composicao_valor5           numeric,
	composicao_descricao6       varchar,
	composicao_valor6           numeric,
	composicao_descricao7       varchar,
	composicao_valor7           numeric,
	composicao_descricao8       varchar,
	composicao_valor8           numeric,
	composicao_descricao9       varchar,
	composicao_valor9           numeric,
	composicao_descricao10      varchar,
	composicao_valor10          numeric
);

-- Import layouts: cells and their fields go with the layout. id_campo_parte1/2 point to other fields of
-- the same cell (the pieces of a split value).
create table if not exists modelosimportacao (
	id                  bigserial primary key,
	descricao           varchar,
	entidade            varchar,
	indiceplanilha      integer,
	colunaidentfinalrep integer,
	valoridentfinalrep  varchar,
	intervalorepeticao  integer,
	nomearquivomodelo   varchar,
	arquivomodelo       bytea
);

create table if not exists celulasimportacao (
	id              bigserial primary key,
	id_modelo       bigint references modelosimportacao on delete cascade,
	linha           integer,
	coluna          integer,
	tipo            varchar,
	opcaovalornulo  varchar,
	valorquandonulo varchar
);

create table if not exists camposimportacao (
	id               bigserial primary key,
	id_celula        bigint references celulasimportacao on delete cascade,
	id_campo_parte1  bigint,
	id_campo_parte2  bigint,
	caracteredivisao varchar,
	indicedivisao    integer,
	parte1           varchar,
	parte2           varchar
);

-- Teams and staff. A team's members are the colaboradores whose id_time points to it; the supervisor
-- reference (times.id_supervisor) is added after colaboradores exists. Goals go with their owner.
create table if not exists times (
	id            bigserial primary key,
	id_supervisor bigint,
	nome          varchar
);

create table if not exists colaboradores (
	id               bigserial primary key,
	id_time          bigint references times,
	ativo            boolean,
	nome             varchar,
	cpf              varchar,
	ramal            varchar,
	logincubo        varchar,
	observacoes      varchar,
	datanascimento   date,
	dataadmissao     date,
	datadesligamento date
);

alter table times drop constraint if exists times_id_supervisor_fkey;
alter table times add constraint times_id_supervisor_fkey foreign key (id_supervisor) references colaboradores;

create table if not exists metascolaborador (
	id             bigserial primary key,
	id_colaborador bigint references colaboradores on delete cascade,
	valor          numeric,
	comissao       numeric
);

create table if not exists metastime (
	id      bigserial primary key,
	id_time bigint references times on delete cascade,
	valor   numeric,
	bonus   numeric
);

create table if not exists metassupervisor (
	id       bigserial primary key,
	id_time  bigint references times on delete cascade,
	valor    numeric,
	comissao numeric
);

-- Commission closings. Deleting a closing deletes its commissions and releases the payments that were
-- linked to them (PagamentoRepository refuses to delete a payment while it is linked).
create table if not exists fechamentoscomissao (
	id                 bigserial primary key,
	datahorafechamento timestamp,
	datahorainicial    timestamp,
	totalpagamentos    numeric,
	totalcomissoescol  numeric,
	totalcomissoessup  numeric,
	observacoes        varchar
);

create table if not exists comissoestime (
	id                        bigserial primary key,
	id_fechamento             bigint references fechamentoscomissao on delete cascade,
	id_time                   bigint references times,
	id_supervisor             bigint references colaboradores,
	totalpagamentos           numeric,
	metaalcancadatime         numeric,
	metaalcancadasupervisor   numeric,
	valorbonusequipe          numeric,
	percentcomissaosupervisor numeric,
	comissaosupervisor        numeric
);

create table if not exists comissoescolaborador (
	id                      bigserial primary key,
	id_colaborador          bigint references colaboradores,
	id_fechamento           bigint references fechamentoscomissao on delete cascade,
	id_comissaotime         bigint references comissoestime on delete set null,
	percentcomissao         numeric,
	valormetaalcancada      numeric,
	totalindividual         numeric,
	valorcomissaoindividual numeric,
	valortotal              numeric
);

create table if not exists pagamentos (
	id                      bigserial primary key,
	id_negociador           bigint references colaboradores,
	id_titulo               bigint references titulos,
	id_comissao_colaborador bigint references comissoescolaborador on delete set null,
	id_comissao_supervisor  bigint references comissoestime on delete set null,
	codigocubo              varchar,
	datarecebimento         date,
	databaixa               date,
	numprocesso             varchar,
	dataimportcubo          date,
	mes                     integer,
	ano                     integer,
	especie                 varchar,
	localpagamento          varchar,
	status                  varchar,
	capital                 numeric,
	desconto                numeric,
	protesto                numeric,
	juros                   numeric,
	multa                   numeric,
	taxaad                  numeric,
	taxaoutras              numeric,
	juroretido              numeric,
	honorario               numeric,
	total                   numeric,
	taxacontrato            numeric,
	taxapagdireto           numeric
);

-- Negotiations and call records.
create table if not exists negociacoes (
	id             bigserial primary key,
	id_negociador  bigint references colaboradores,
	numprocesso    varchar,
	status         varchar,
	dataacordo     date,
	datavencimento date,
	dataquitacao   date,
	valor          numeric,
	valorcapital   numeric,
	valorjuros     numeric,
	valormora      numeric,
	valormulta     numeric,
	valorhonorario numeric,
	valortaxa      numeric
);

create table if not exists ligacoes (
	id                    bigserial primary key,
	id_colaborador_origem bigint references colaboradores,
	id_colaborador_recep  bigint references colaboradores,
	origem                varchar,
	destino               varchar,
	status                varchar,
	datachamada           date,
	horachamada           time,
	duracao               time,
	conversacao           time
);

-- Holidays (FERIADO_ANUAL: dia/mes every year) and days off (DIA_DE_FOLGA: datafolga in epoch millis).
create table if not exists feriados (
	id        bigserial primary key,
	tipo      varchar,
	ano       integer,
	mes       integer,
	dia       integer,
	descricao varchar,
	datafolga bigint
);

-- Dashboard: saved SQL queries, tabs and the cards placed on a tab's grid (a tab's cards go with it).
create table if not exists consultassql (
	id   bigserial primary key,
	nome varchar,
	sql  varchar
);

create table if not exists dashboardtabs (
	id      bigserial primary key,
	titulo  varchar,
	linhas  integer,
	colunas integer
);

create table if not exists dashboardcards (
	id              bigserial primary key,
	id_dashboardtab bigint references dashboardtabs on delete cascade,
	id_consultasql  bigint references consultassql,
	tipo            varchar,
	linha           integer,
	coluna          integer,
	linhasocupadas  integer,
	colunasocupadas integer,
	textosuperior   varchar,
	textoinferior   varchar,
	textoesquerda   varchar,
	colunavalores   integer,
	colunanomes     integer
);
