/*
 * Static entry points for the agreement REST calls. Each call builds a fresh client through
 * RxServiceBuilder with JsonUtils.apiGson and returns that client's Observable. get fetches the
 * list of agreements, and confirm PUTs a type and version to the same path and receives the
 * updated item.
 */
package com.yy.android.tutor.biz.models;

import com.yy.android.tutor.common.models.MinifyDisabledObject;
import com.yy.android.tutor.common.models.RxServiceBuilder;
import com.yy.android.tutor.common.utils.JsonUtils;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;

import rx.Observable;

public class AgreementService {

	interface IService {

		@GET("/api/v2/agreement")
		public Observable<List<Agreement>> get();

		@PUT("/api/v2/agreement")
		Observable<AgreementItem> confirm(@Body Confirm confirm);

	}

	/**
	 * Request body for confirm; Gson serializes its private type and versionId fields.
	 */
	public static class Confirm implements MinifyDisabledObject {
		public Confirm(String type, int versionId) {
			this.type = type;
			this.versionId = versionId;
		}

		private String type;
		private int versionId;
	}

	public static Observable<List<Agreement>> get() {
		return new RxServiceBuilder().setAdapterGson(JsonUtils.apiGson).build(IService.class).get();
	}

	public static Observable<AgreementItem> confirm(String type, int versionId) {
		return new RxServiceBuilder().setAdapterGson(JsonUtils.apiGson).build(IService.class).confirm(new Confirm(type, versionId));
	}

}
