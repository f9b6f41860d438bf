/* Stand-in for the push socket server (push.example:10000). */
package standins;

public class PushServer {

	static void start() {
	}
}
