/*
 * Fetches the user's pending consents as soon as it is constructed and, when any come back, walks
 * the user through them in ConsentDialogFragment before reporting to ConsentListener. The
 * acceptMode flag picks both the request and the reply path. When true, it loads details for
 * clientId, sends the answers back through updateConsentDetails, then calls onFinished. When
 * false, it loads the customer's consents and hands the accepted and declined ids to
 * onChoicesSubmitted. An error or an empty or null list ends straight away with onFinished.
 */
package hr.cs.aviion.common.login;

import android.content.Context;

import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.async.NetworkManager;
import hr.cs.aviion.core.async.RetrofitClient;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.model.ConsentCustomerDetails;
import hr.cs.aviion.playback.LoginHelper;
import hr.cs.aviion.ui.common.BaseActivity;

import java.util.ArrayList;

public class ConsentChecker {

    private static final String TAG = "a";
    /**
     * Cast from the constructor's Context, so the caller must pass a BaseActivity or construction
     * throws ClassCastException. It supplies the fragment manager that shows the dialog and the
     * access token for the update call.
     */
    private BaseActivity activity;
    private String clientId;
    private ConsentListener listener;

    /**
     * Each outcome arrives through only one of these methods: onFinished after an error, an empty
     * result or the accept-mode dialog; onChoicesSubmitted after the dialog with accept mode off,
     * which is not followed by onFinished here.
     */
    public interface ConsentListener {

        void onFinished();

        void onChoicesSubmitted(ArrayList<Integer> accepted, ArrayList<Integer> declined);

    }

    public ConsentChecker(Context activity, String clientId, ConsentListener listener) {
        this(activity, clientId, listener, true);
    }

    /**
     * The request starts from inside the constructor, so the listener must be ready before
     * construction; there is no separate start call. The three-argument form passes true for
     * acceptMode.
     */
    public ConsentChecker(Context activity, String clientId, ConsentListener listener, boolean acceptMode) {
        this.activity = (BaseActivity) activity;
        this.clientId = clientId;
        this.listener = listener;
        this.loadConsents(acceptMode);
    }

    private void loadConsents(final boolean acceptMode) {
        NetworkManager serviceFreshForUrl = RetrofitClient.createServiceFreshForUrl(NetworkManager.class, 1);
        final ApiGateway api = new ApiGateway(serviceFreshForUrl);
        ServiceListener serviceListener = new ServiceListener<ArrayList<ConsentCustomerDetails>>() {

            @Override
            public void onError(CloudServiceException exception) {
                String tag = ConsentChecker.TAG;
                String message = "CheckCustomerConsents.onError" + exception.toString();
                // The failure is not shown to the user; the check is treated as done so the caller
                // can move on.
                if (listener != null) {
                    listener.onFinished();
                }
            }

            @Override
            public void onSuccess(final ArrayList<ConsentCustomerDetails> consentDetails) {
                // Null and empty are treated alike: there is nothing to ask, so the flow finishes
                // without a dialog.
                if (consentDetails != null && !consentDetails.isEmpty()) {
                    ConsentDialogFragment.newInstance(consentDetails)
                            .setAcceptMode(acceptMode)
                            .setListener(new ConsentDialogFragment.ConsentDialogListener() {
                                @Override
                                public void onAllAccepted(ArrayList<ConsentCustomerDetails> customerIds) {
                                    NetworkManager serviceFreshForUrl = RetrofitClient.createServiceFreshForUrl(NetworkManager.class, 1);
                                    final ApiGateway api = new ApiGateway(serviceFreshForUrl);
                                    // Both callbacks of the update ignore its result, and
                                    // onFinished below fires right after enqueueing, without
                                    // waiting for the server's reply.
                                    api
                                            .updateConsentDetails(customerIds)
                                            .enqueueClient(new ServiceListener<Boolean>() {
                                                @Override
                                                public void onSuccess(Boolean result) {
                                                }

                                                @Override
                                                public void onError(CloudServiceException exception) {
                                                }
                                            }, LoginHelper.getAccessToken(activity));
                                    if (listener != null) {
                                        listener.onFinished();
                                    }
                                }

                                @Override
                                public void onChoicesSubmitted(ArrayList<Integer> accepted, ArrayList<Integer> rejected) {
                                    if (listener != null) {
                                        listener.onChoicesSubmitted(accepted, rejected);
                                    }
                                }
                            })
                            .show(activity.getSupportFragmentManager(), "ConsentDialog");
                } else {
                    if (listener != null) {
                        listener.onFinished();
                    }
                }
            }
        };
        // Accept mode sends clientId through enqueueClient; the other mode uses plain enqueue with
        // no extra argument.
        if (acceptMode) {
            api.fetchConsentDetails().enqueueClient(serviceListener, clientId);
        } else {
            api.fetchConsentCustomer().enqueue(serviceListener);
        }
    }
}
