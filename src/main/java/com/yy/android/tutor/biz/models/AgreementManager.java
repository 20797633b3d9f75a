/*
 * Keeps an in-memory map from agreement type to Agreement, seeded with a built-in read-only
 * software agreement and refreshed from the server. get(type, forceReload) serves a cached entry
 * when allowed; otherwise it fetches the whole list, replaces the map's contents and emits the
 * entry for the requested type. confirm sends an acknowledgement and, through update, moves a
 * matching pending version into the acknowledged slot. onLogin forces a reload and discards the
 * result.
 */
package com.yy.android.tutor.biz.models;

import com.yy.android.tutor.common.CommonApplication;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.utils.StringUtils;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.student.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class AgreementManager implements IManager {

	private static final String TAG = "TApp:AgreementManager";

	public static final String MAIN_TYPE = "main.agreement";
	public static final String SOFT_TYPE = "soft.agreement";

	/**
	 * A ConcurrentHashMap lets get(type) read while a reload callback rewrites the entries.
	 */
	private ConcurrentHashMap<String, Agreement> agreements = new ConcurrentHashMap<String, Agreement>();
	/**
	 * The local software agreement, whose text comes from string resources; it has no pending
	 * version, so needConfirm and isAgreed are both false for it.
	 */
	private Agreement soft = new Agreement();

	public static AgreementManager INSTANCE() {
		return SharedObjects.INSTANCE.getAgreementManager();
	}

	public AgreementManager(CommonApplication application) {

		final String softAgreementTitle = application.getResources().getString(R.string.user_soft_agreement_title);
		final String softAgreementContent = application.getResources().getString(R.string.user_soft_agreement_content);

		soft.type = SOFT_TYPE;
		soft.acked = AgreementItem.create(0, softAgreementTitle, softAgreementContent, AgreementItem.OnlyRead);

		agreements.put(soft.type, soft);
	}

	@Override
	public void onLogin() {
		get(null, true).subscribe(new Action1<Agreement>() {
			@Override
			public void call(Agreement agreement) {
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
			}
		});
	}

	@Override
	public void onNetworkDisconnected() {
	}

	@Override
	public void onNetworkConnected() {
	}

	@Override
	public void onLogout() {

	}

	/**
	 * Reads only the cache; a type that StringUtils.isEmpty accepts yields null without a map
	 * lookup.
	 */
	public Agreement get(String type) {
		return StringUtils.isEmpty(type) ? null : agreements.get(type);
	}

	public Observable<Agreement> get(String type, boolean forceReload) {

		final String forType = type;
		final boolean forced = forceReload;

		// The body runs once per subscription, so each subscriber repeats the cache check and
		// possibly the network request.
		return Observable.create(new Observable.OnSubscribe<Agreement>() {
			@Override
			public void call(final Subscriber<? super Agreement> subscriber) {

				boolean needLoad = true;
				Agreement agreement = null;

				// Use the cached agreement only when not forced and a type is given
				if (!agreements.isEmpty() && !forced && !StringUtils.isEmpty(forType)) {
					agreement = agreements.get(forType);
					// A cache miss for the requested type still triggers a full reload of every
					// type.
					needLoad = agreement == null;
				}

				if (needLoad) {
					AgreementService.get().subscribe(new Action1<List<Agreement>>() {
						@Override
						public void call(List<Agreement> agreements1) {
							Set<String> types = new HashSet<String>();

							Logger.info(TAG, "agreement :" + agreements1);

							// Server entries overwrite cached ones of the same type, and types
							// records what this reload returned.
							for (Agreement a : agreements1) {
								agreements.put(a.type, a);
								types.add(a.type);
							}

							//添加软件用户协议
							if (!types.contains(SOFT_TYPE)) {
								agreements.put(SOFT_TYPE, soft);
								types.add(SOFT_TYPE);
							}
							// Drops every cached type missing from this reload. Example: a cache
							// of {main, soft, old} with a server reply of [main] ends as {main,
							// soft}.
							agreements.keySet().retainAll(types);

							// Emits null when forType was null or empty, as with onLogin, or when
							// the type is still unknown after the reload.
							subscriber.onNext(get(forType));
							subscriber.onCompleted();
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							Logger.error(TAG, "get failure: ", throwable);
							// On failure the cache keeps its previous contents.
							subscriber.onError(throwable);
						}
					});
				} else {
					subscriber.onNext(agreement);
					subscriber.onCompleted();
				}
			}
		});
	}

	public Observable<AgreementItem> confirm(String agreementType, int version) {

		final String type = agreementType;
		final int versionId = version;

		return Observable.create(new Observable.OnSubscribe<AgreementItem>() {
			@Override
			public void call(final Subscriber<? super AgreementItem> subscriber) {
				AgreementService.confirm(type, versionId).subscribe(new Action1<AgreementItem>() {
					@Override
					public void call(AgreementItem agreement) {
						Logger.info(TAG, "confirm :" + agreement);

						// The cache is updated before emitting, so a subscriber reading get(type)
						// in onNext already sees the acknowledged state.
						update(agreement);
						subscriber.onNext(agreement);
						subscriber.onCompleted();
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						Logger.error(TAG, "get failure: ", throwable);
						subscriber.onError(throwable);
					}
				});
			}
		});
	}

	/**
	 * Promotes the returned item only when the cached agreement's pending version has the same
	 * versionId. When the type isn't cached or the versions differ, the cache stays as it was
	 * until the next reload.
	 */
	private void update(AgreementItem agreementItem) {
		Agreement agreement = agreements.get(agreementItem.type);
		if (agreement != null) {
			if (agreement.nw != null && agreement.nw.versionId == agreementItem.versionId) {
				agreement.acked = agreementItem;
				agreement.nw = null;
			}
		}
	}

}
