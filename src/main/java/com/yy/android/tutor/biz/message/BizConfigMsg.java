/*
 * Message carrying a BizConfigs payload, naming the shared JsonUtils.gson as its payload Gson.
 */
package com.yy.android.tutor.biz.message;

import com.google.gson.Gson;
import com.yy.android.tutor.biz.models.BizConfigs;
import com.yy.android.tutor.common.utils.JsonUtils;

public class BizConfigMsg extends Message<BizConfigs> {

	public BizConfigMsg() {
		super(BizConfigMsg.class);
	}

	@Override
	protected Gson getPayloadGson() {
		return JsonUtils.gson;
	}
}
