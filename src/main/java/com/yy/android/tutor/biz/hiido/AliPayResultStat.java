/*
 * Reports AliPay results under a stat id, "EvtAliPayResult" by default. The parameter is either
 * the amount or a JSON result.
 */
package com.yy.android.tutor.biz.hiido;

public class AliPayResultStat extends BaseStat {
    public AliPayResultStat() {
        super("EvtAliPayResult");
    }

    public final void reportAmount(float amount) {
        super.reportSuccess(null, String.valueOf(amount));
    }

    /**
     * Here err becomes the code and failureCode the msg, matching reportFailure's order; an amount
     * of 9.5f is sent as "9.5".
     */
    public final void reportAmountDetail(String err, String failureCode, float amount) {
        super.reportFailure(null, err, failureCode, String.valueOf(amount));
    }
    public AliPayResultStat(String statId) {
        super(statId);
    }
    /**
     * Sends data.toJson() as the success parameter with a null label.
     */
    public void reportResult(String act, HomeWorkResultStat.HomeWorkResult data) {
        reportSuccess(null, data.toJson());
    }

}
