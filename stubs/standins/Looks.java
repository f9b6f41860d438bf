/* Stand-in for the app's back end: the endpoints of one part of the app (see StandIns). */
package standins;

class Looks {

	static void register() {
	}
}
