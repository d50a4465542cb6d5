/*
 * Stand-in for the store app's in-app billing service (version 3 of its interface); there is no
 * store app here. Stub.asInterface hands back the binder's own service when it carries one, else
 * an unpaid store: no owned items, and no buy intent (billing unavailable).
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface IInAppBillingService extends IInterface {

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	abstract class Stub extends Binder implements IInAppBillingService {

		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
		private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		public static IInAppBillingService asInterface(IBinder binder) {
			IInterface own = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
			if (own instanceof IInAppBillingService) {
				return (IInAppBillingService) own;
			}
			return new Stub() {
				@Override
				public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
					Bundle owned = new Bundle();
					owned.putInt("RESPONSE_CODE", 0);
					owned.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
					owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
					return owned;
				}

				@Override
				public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
					Bundle answer = new Bundle();
					answer.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
					return answer;
				}
			};
		}
	}
}
