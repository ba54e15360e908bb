/*
 * A plain mutable holder for one order: an order id, product id, count, channel and extra string,
 * read and replaced through paired getters and setters with no checks.
 */
package app.payment;

public class OrderInfo {

    private String orderId;
    private String productId;
    private int count;
    private String channel;
    private String extra;

    /**
     * Strings start empty rather than null, so the getters return non-null values until a setter
     * stores null.
     */
    public OrderInfo() {
        orderId = "";
        productId = "";
        count = 0;
        channel = "";
        extra = "";
    }

    /**
     * Arguments are stored as given, including null strings or a negative count; nothing here
     * validates them.
     */
    public OrderInfo(String orderId, String productId, int count, String channel, String extra) {
        this.orderId = orderId;
        this.productId = productId;
        this.count = count;
        this.channel = channel;
        this.extra = extra;
    }

    public int getCount() {
        return count;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getChannel() {
        return channel;
    }

    public String getExtra() {
        return extra;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
