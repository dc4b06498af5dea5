package pws.nactus;

/** One fee head of an instalment (e.g. "Tuition Fee"): its amount and what is still due on it. */
public class HeadsData {

    private String feeType;
    private String amount;
    private String remaining;

    public HeadsData(String feeType, String amount, String remaining) {
        this.feeType = feeType;
        this.amount = amount;
        this.remaining = remaining;
    }

    public String getFeeType() {
        return feeType;
    }

    public String getAmount() {
        return amount;
    }

    public String getRemaining() {
        return remaining;
    }
}
