package backend;

/** An error answer of the backend stand-in: the envelope's non-zero errcode and its message. */
final class Fail extends RuntimeException {

    final int errcode;

    Fail(int errcode, String message) {
        super(message);
        this.errcode = errcode;
    }
}
