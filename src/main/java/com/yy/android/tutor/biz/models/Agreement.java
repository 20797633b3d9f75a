/*
 * Holds one agreement as parsed from JSON: a type, the version the user has already acknowledged,
 * and a pending new version. Each accessor reads the pending item first and falls back to the
 * acknowledged one, so callers see the newest title and text.
 */
package com.yy.android.tutor.biz.models;

import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

public class Agreement implements MinifyDisabledObject {

	@SerializedName("type")
	public String type;

	@SerializedName("typeName")
	public String typeName;

	@SerializedName("acked")
	public AgreementItem acked;

	@SerializedName("new")
	public AgreementItem nw;

	/**
	 * A pending item needs action unless its ackType is OnlyRead, so NeedRead and NeedConfirm both
	 * count.
	 */
	public boolean needConfirm() {
		return nw != null && nw.ackType != AgreementItem.OnlyRead;
	}

	/**
	 * With neither item present, the agreement counts as OnlyRead.
	 */
	public int ackType() {
		if (nw != null) {
			return nw.ackType;
		}
		if (acked != null) {
			return acked.ackType;
		}
		return AgreementItem.OnlyRead;
	}

	/**
	 * True only when nothing is pending and the acknowledged item is of the NeedConfirm kind; an
	 * acknowledged OnlyRead item gives false.
	 */
	public boolean isAgreed() {
		return nw == null && acked != null && acked.ackType == AgreementItem.NeedConfirm;
	}

	/**
	 * The content field serves as the URL; this falls back to an empty string, while getTitle
	 * falls back to null.
	 */
	public String getUrl() {
		if (nw != null) {
			return nw.content;
		}
		if (acked != null) {
			return acked.content;
		}
		return "";
	}

	public String getTitle() {
		if (nw != null) {
			return nw.title;
		}
		if (acked != null) {
			return acked.title;
		}
		return null;
	}

	@Override
	public String toString() {
		return "Agreement:"
				+ "{type: " + type
				+ ",typeName: " + typeName
				+ ",acked: " + acked
				+ ",new: " + nw
				+ "}";
	}
}
