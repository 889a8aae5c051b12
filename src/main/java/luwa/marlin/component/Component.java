package luwa.marlin.component;

/**
 * The server components of the program.
 */
public enum Component {
	fisherman
}
