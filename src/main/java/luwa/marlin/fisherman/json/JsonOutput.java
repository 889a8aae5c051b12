/*
 * Common contract for objects that serialize themselves into a JSON string.
 */
package luwa.marlin.fisherman.json;

public interface JsonOutput {
    String render();
}
