// Stand-in for the MIDP-on-Android runtime's MIDlet state change exception (a third-party library
// that no registry serves).
package midp.compat.midlet;

public class StateChangeException extends Exception {
}
