package payment

/**
 * A payment outcome as PayPlugin reports it to Flutter: code 1 success, 0 failure; msg is the SDK state or a reason.
 */
class PayResult(val code: Int, val msg: String)
