/*
 * Stand-in for the payment service that the paid membership upgrade goes through, which is a
 * billing service and not here: every payment answers unpaid. Only a test's own call to setPaid
 * may change that.
 */
package stubs.billing;

public final class PayService {
    private static boolean paid;

    private PayService() {
    }

    /** For tests only. */
    public static void setPaid(boolean paid) {
        PayService.paid = paid;
    }

    /** Asks the user to pay the amount (yuan); true when the payment went through. */
    public static boolean pay(String amount) {
        return paid;
    }
}
