package br.com.selreza.cobranca.sheet.importer;

/**
 * Sent to the ImportPersistListener after each import result is persisted (or fails), telling how
 * far the import has gone.
 */
public class ImportEvent<T> {

	private final int index;
	private final int total;

	/**
	 * index is zero-based, so the event of the last result has index total - 1. The result is the
	 * one just handled; only the progress is kept, since that is all the listeners read.
	 */
	public ImportEvent(int index, int total, ImportResult<T> result) {
		this.index = index;
		this.total = total;
	}

	/**
	 * Share of the results already handled, rounded down, e.g. the 1st of 3 gives 33 and the last
	 * gives 100.
	 */
	public int getPercent() {
		// Multiplies before dividing, so 2 of 3 gives 200 / 3 = 66; a total of zero throws
		// ArithmeticException.
		return (index + 1) * 100 / total;
	}

}
