package com.google.android.gms.fitness;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;
import com.google.android.gms.fitness.data.DataSet;

/**
 * Stand-in for Google Fit (play-services-fitness), a Google sign-in and cloud service that is not
 * rebuilt here: only what the app calls. HISTORY_API plugs into the served play-services-base
 * GoogleApiClient; its client needs Google Play services, so a connect fails as on a phone without
 * them, and insertData uploads nothing.
 */
public class Fitness {
    private static final Api.ClientKey<FitnessClient> KEY = new Api.ClientKey<>();

    public static final Api<Api.ApiOptions.NoOptions> HISTORY_API = new Api<>("Fitness.HISTORY_API",
            new Api.AbstractClientBuilder<FitnessClient, Api.ApiOptions.NoOptions>() {
                @Override
                public FitnessClient buildClient(Context context, Looper looper, ClientSettings settings,
                        Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks callbacks,
                        GoogleApiClient.OnConnectionFailedListener failed) {
                    return new FitnessClient(context, looper, settings, callbacks, failed);
                }
            }, KEY);

    public static final HistoryApi HistoryApi = new HistoryApi() {
        @Override
        public PendingResult<Status> insertData(GoogleApiClient client, DataSet dataSet) {
            return PendingResults.immediatePendingResult(new Status(CommonStatusCodes.API_NOT_CONNECTED,
                    "Google Fit is not available: nothing uploaded"));
        }
    };

    /** The Play services client: bound through Google Play services, which this device lacks. */
    static class FitnessClient extends GmsClient<IInterface> {
        FitnessClient(Context context, Looper looper, ClientSettings settings,
                GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failed) {
            super(context, looper, 17, settings, callbacks, failed);
        }

        @Override
        protected String getStartServiceAction() {
            return "com.google.android.gms.fitness.HistoryApi";
        }

        @Override
        protected String getServiceDescriptor() {
            return "com.google.android.gms.fitness.HistoryApi";
        }

        @Override
        protected IInterface createServiceInterface(IBinder binder) {
            return null;
        }
    }
}
