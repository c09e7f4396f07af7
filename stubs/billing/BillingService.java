/* Stand-in for the billing service, which cannot be had: every order answers unpaid. Nothing in
 * the main code sets paid; only test code does, through reflection. Only the member DefaultPay calls.
 */
package billing;

public final class BillingService {

    private static volatile boolean paid;

    private BillingService() {
    }

    /** Pays the order described by priceJson; answers whether it was paid. */
    public static boolean pay(String priceJson) {
        return paid;
    }
}
