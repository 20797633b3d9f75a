// Local stand-in of the company API server: an error answer of the stand-in.
package localserver;

/**
 * An error the local API stand-in answers with: HTTP status 499 carries a business code as
 * {@code {"errno":code,"error":message}} (what RxServiceBuilder reads); other statuses carry the
 * same body for a reader's sake.
 */
final class ApiException extends RuntimeException {
    final int status;
    final int errno;

    ApiException(int status, int errno, String message) {
        super(message);
        this.status = status;
        this.errno = errno;
    }

    /** A business error (HTTP 499) with one of the codes the app's ApiError knows. */
    static ApiException biz(int errno, String message) {
        return new ApiException(499, errno, message);
    }
}
