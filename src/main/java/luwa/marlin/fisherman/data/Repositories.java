/*
 * Closable bundle handing out the gauge data, filter and formula repositories.
 */
package luwa.marlin.fisherman.data;

public interface Repositories extends AutoCloseable {

	PegeldatenRepository pegeldatenRepository();

	FilterRepository filterRepository();

	FormelRepository formelRepository();
}
