/*
 * One version of an agreement, holding its title, content, version and acknowledgement kind,
 * filled by JSON or by create.
 */
package com.yy.android.tutor.biz.models;

import com.yy.android.tutor.common.models.MinifyDisabledObject;

import org.joda.time.DateTime;

public class AgreementItem implements MinifyDisabledObject {

	/**
	 * ackType values: Agreement treats OnlyRead as needing no action and only NeedConfirm as
	 * agreeable.
	 */
	public static final int NeedConfirm = 1;
	public static final int NeedRead = 2;
	public static final int OnlyRead = 3;

	public String type;
	public String title;
	public int versionId;
	public String versionName;
	public String content;
	public String desc;
	public int ackType;
	public DateTime ackTime;

	/**
	 * Builds a local item; type, versionName, desc and ackTime stay null.
	 */
	public static AgreementItem create(int versionId, String title, String content, int ackType) {
		AgreementItem item = new AgreementItem();
		item.content = content;
		item.title = title;
		item.versionId = versionId;
		item.ackType = ackType;
		return item;
	}

	@Override
	public String toString() {
		return "AgreementItem:"
				+ "{title: " + title
				+ " ,versionId: " + versionId
				+ " ,versionName: " + versionName
				+ " ,content: " + content
				+ " ,desc: " + desc
				+ " ,ackType: " + ackType
				+ " ,ackTime: " + ackTime
				+ "}";
	}

}
