// Stand-in for the UC game SDK (sign-in and billing), which can't be had here.
package cn.gundam.sdk.shell.open;

public class OrderInfo {
    private final String mOrderId;

    public OrderInfo(String orderId) {
        mOrderId = orderId;
    }

    public String getOrderId() {
        return mOrderId;
    }
}
