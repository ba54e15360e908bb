/*
 * Holds one purchase's details as public fields: product identity and type, quantity, price,
 * currency, transaction id, a pass-through order id and an untyped purchase object. A constructor
 * fills them, and toString renders them as text.
 */
package app.payment;

/**
 * 上报
 */
public class PaymentReportInfo {
    // 产品ID
    public String productId;
    // 产品名称
    public String productName;
    // 产品类型
    public String productType;
    // 数量
    public int quantity;
    // 价格
    public double price;
    // 货币种类
    public String currency;
    // 交易ID
    public String transactionId;
    // CP透传信息
    public String cpOrderId;
    // 交易信息
    public Object purchase;

    /**
     * This deprecated form leaves productType null, which toString prints as productType='null'.
     */
    @Deprecated
    public PaymentReportInfo(String productId, String productName, int quantity, double price, String currency, String transactionId, String cpOrderId, Object purchase) {
        this.productId = productId;
        this.productName = productName;
        this.quantity = quantity;
        this.price = price;
        this.currency = currency;
        this.transactionId = transactionId;
        this.cpOrderId = cpOrderId;
        this.purchase = purchase;
    }

    /**
     * Fields are assigned as given, with no null checks and no range checks on quantity or price.
     */
    public PaymentReportInfo(String productId, String productName, String productType, int quantity, double price, String currency, String transactionId, String cpOrderId, Object purchase) {
        this.productId = productId;
        this.productName = productName;
        this.productType = productType;
        this.quantity = quantity;
        this.price = price;
        this.currency = currency;
        this.transactionId = transactionId;
        this.cpOrderId = cpOrderId;
        this.purchase = purchase;
    }

    @Override
    public String toString() {
        // The printed label is ULPaymentThirdReportInfo, not the class name. purchase is rendered
        // through its own toString, and null strings print as 'null'. Example: productId "p1" and
        // quantity 2 give productId='p1' and quantity=2 in the output.
        return "ULPaymentThirdReportInfo{" +
                "productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productType='" + productType + '\'' +
                ", quantity=" + quantity +
                ", price=" + price +
                ", currency='" + currency + '\'' +
                ", transactionId='" + transactionId + '\'' +
                ", cpOrderId='" + cpOrderId + '\'' +
                ", purchase=" + purchase +
                '}';
    }
}
