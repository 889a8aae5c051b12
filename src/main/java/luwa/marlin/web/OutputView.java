package luwa.marlin.web;

/**
 * A page that renders itself as text.
 */
public interface OutputView {
	String render();
}
