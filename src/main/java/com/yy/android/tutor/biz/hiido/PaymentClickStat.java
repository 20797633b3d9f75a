/*
 * Reports payment-method clicks. The methods ignore this instance and its timer; each posts
 * through ActionStat.reportAction with the stat id "EvtPaymentClick".
 */
package com.yy.android.tutor.biz.hiido;

/** 充值点击统计 */
public final class PaymentClickStat extends BaseStat {
  public PaymentClickStat() {
    super("EvtPaymentClick");
  }

  public final void reportWxPay(float amount) {
    reportPayment("WxPay", amount);
  }

  public final void reportAliPay(float amount) {
    reportPayment("AliPay", amount);
  }

  public final void reportOfflinePay(float amount) {
    reportPayment("OfflinePay", amount);
  }

  private static void reportPayment(String paymentType, float amount) {
    // The payment type becomes the action and the amount the value, so reportAliPay(9.9f) gives
    // action "AliPay" and value "9.9".
    ActionStat.reportAction("EvtPaymentClick",
        paymentType, "", String.valueOf(amount));
  }
}
