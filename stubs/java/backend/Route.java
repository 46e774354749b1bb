package backend;

/** One API handler of the backend stand-in; called while holding the state's lock. */
interface Route {

    Reply handle(Req req, State state);
}
