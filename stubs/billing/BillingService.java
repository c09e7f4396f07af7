/* Stand-in for the billing service, which cannot be had: every order answers unpaid, unless test
 * code has called setPaidForTest(true). Only the members DefaultPay calls, and that test setter.
 */
package billing;

public final class BillingService {

    private static volatile boolean paidForTest;

    private BillingService() {
    }

    /** Pays the order described by priceJson; answers whether it was paid. */
    public static boolean pay(String priceJson) {
        return paidForTest;
    }

    /** For test code only: makes later orders answer paid (true) or unpaid (false, the default). */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }
}
