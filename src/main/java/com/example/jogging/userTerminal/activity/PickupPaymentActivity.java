/*
 * Reuses PaymentActivity's payment flow for pickup orders and replaces only how the amount is
 * computed and how the order is created. Both overrides read a ReceiveOrderInfo from the same
 * ARGS_ORDER_INFO extra.
 */
package com.example.jogging.userTerminal.activity;

import com.example.jogging.bean.AddressBean;
import com.example.jogging.bean.ReceiveOrderInfo;
import com.example.jogging.net.NetManager;

/**
 * 取件支付：创建取件订单(type 2，到付时 pay_type 为 0)后在线支付
 */
public class PickupPaymentActivity extends PaymentActivity {

    @Override
    protected double getMoney() {
        // Unlike the parent, this always uses the computed pickup fee, even when an order id was
        // passed in.
        ReceiveOrderInfo orderInfo = getIntent().getParcelableExtra(ARGS_ORDER_INFO);
        return orderInfo.calculatPickMoney();
    }

    @Override
    protected void createOrder(NetManager.RequestCallback callback) {
        ReceiveOrderInfo orderInfo = getIntent().getParcelableExtra(ARGS_ORDER_INFO);
        AddressBean address = orderInfo.getSendAddressInfo();
        ReceiveOrderInfo.GoodsInfo goodsInfo = orderInfo.getGoodsInfo();
        // Compared with a send order, the sender slot is 0, and the pickup address fills the
        // destination slot. The courier comes from the pickup info, and the type slot is 2. The
        // slot before it is 0 when isDeliveryStatus is true and 1 otherwise, and the goods money
        // fills the last amount slot.
        NetManager.getInstance().mymail(orderInfo.calculatPickMoney(), 0, address.getId(),
                orderInfo.getPickInfo().getExpressInfo().getId(), goodsInfo.getWeight(), orderInfo.isFast() ? 1 : 0,
                address.getFastMoney(), orderInfo.getRemarks(),
                orderInfo.getCouponInfo() == null ? 0 : orderInfo.getCouponInfo().getVoucher_id(), 0,
                orderInfo.getThankMoney(), orderInfo.isDeliveryStatus() ? 0 : 1, 2, goodsInfo.getVolume(),
                address.getAreaCode(), address.getTownCode(), address.getCountryName(), address.getRunningMoney(),
                goodsInfo.getMoney(), callback);
    }
}
