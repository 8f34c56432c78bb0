/*
 * Full-screen dialog that shows a list of consents one at a time, each as a ConsentDetailFragment
 * swapped into the consent container, and collects the answers. The index and the answers so far
 * are saved in onSaveInstanceState and restored in onCreate, while the list itself comes from the
 * arguments. When the last consent is answered the dialog dismisses itself and reports. In accept
 * mode, one ConsentCustomerDetails per answer goes to onAllAccepted. Otherwise the ids, split into
 * accepted and rejected lists, go to onChoicesSubmitted.
 */
package hr.cs.aviion.common.login;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import app.databinding.FrameLayoutBinding;
import hr.cs.aviion.core.model.ConsentCustomerDetails;
import hr.hajduk.tv.R;

import java.util.ArrayList;

public class ConsentDialogFragment extends DialogFragment {

    static final String BUNDLE_CONSENT_KEY = "consent_customer_detail_key";
    static final String BUNDLE_CONSENT_LIST_KEY = "consent_list_key";

    private ArrayList<ConsentCustomerDetails> consentList;
    private ConsentDialogListener listener;
    /**
     * Filled only in accept mode, one entry per answered consent holding its id and the checkbox
     * state, so a declined optional consent is included with accepted false.
     */
    private ArrayList<ConsentCustomerDetails> acceptedDetails = new ArrayList<>();
    private boolean acceptMode = false;
    /**
     * Filled only when accept mode is off; each answered id lands in just one of these two lists.
     */
    private ArrayList<Integer> acceptedIds = new ArrayList<>();
    private ArrayList<Integer> rejectedIds = new ArrayList<>();
    private FrameLayoutBinding binding;
    /**
     * Index into consentList of the consent on screen; it grows by one after each answer except
     * the last.
     */
    private int count = 0;

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // -1 is MATCH_PARENT, stretching the window across the screen in both directions.
            dialog.getWindow().setLayout(-1, -1);
        }
    }

    ConsentDialogFragment setAcceptMode(boolean acceptMode) {
        this.acceptMode = acceptMode;
        return this;
    }

    public interface ConsentDialogListener {

        void onAllAccepted(ArrayList<ConsentCustomerDetails> acceptedIds);

        void onChoicesSubmitted(ArrayList<Integer> accepted, ArrayList<Integer> rejected);

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of this fragment.
     */
    public static ConsentDialogFragment newInstance(ArrayList<ConsentCustomerDetails> consents) {
        ConsentDialogFragment myFragment = new ConsentDialogFragment();

        Bundle args = new Bundle();
        args.putParcelableArrayList(BUNDLE_CONSENT_LIST_KEY, consents);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
        // Restored values replace the empty lists from the field initialisers, so after recreation
        // the dialog resumes at the saved consent with earlier answers kept.
        if (savedInstanceState != null) {
            this.count = savedInstanceState.getInt("count");
            this.acceptedIds = savedInstanceState.getIntegerArrayList("accepted_ids");
            this.rejectedIds = savedInstanceState.getIntegerArrayList("rejected_ids");
            this.acceptedDetails = savedInstanceState.getParcelableArrayList("accepted_details");
        }
        if (getArguments() != null) {
            this.consentList = getArguments().getParcelableArrayList(BUNDLE_CONSENT_LIST_KEY);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("count", this.count);
        outState.putIntegerArrayList("accepted_ids", this.acceptedIds);
        outState.putIntegerArrayList("rejected_ids", this.rejectedIds);
        outState.putParcelableArrayList("accepted_details", this.acceptedDetails);
    }

    ConsentDialogFragment setListener(ConsentDialogListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = DataBindingUtil.inflate(inflater, R.layout.consent_fragment, container, false);
        return this.binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Shows the consent at the current index, 0 on first display or the restored value after
        // recreation; the list from the arguments must be non-empty.
        this.showConsent(count, consentList);
    }

    private void showConsent(final int count, final ArrayList<ConsentCustomerDetails> details) {
        ConsentDetailFragment fragment = ConsentDetailFragment.newInstance(details.get(count))
                .setChoiceListener(new ConsentDetailFragment.ChoiceListener() {
                    @Override
                    public void onConsentChanged(int customerId, boolean accepted) {
                        if (acceptMode) {
                            acceptedDetails.add(new ConsentCustomerDetails(customerId, accepted));
                        } else if (accepted) {
                            acceptedIds.add(customerId);
                        } else {
                            rejectedIds.add(customerId);
                        }

                        // The captured count is compared with the last index: with three consents,
                        // answers at 0 and 1 move on to the next page, and the answer at 2 ends
                        // the dialog.
                        if (count != details.size() - 1) {
                            ConsentDialogFragment.this.count++;
                            showConsent(ConsentDialogFragment.this.count, details);
                        } else {
                            // Dismisses before reporting, so the listener runs with the dialog
                            // already closing.
                            dismiss();
                            if (listener != null) {
                                if (acceptMode) {
                                    listener.onAllAccepted(acceptedDetails);
                                } else {
                                    listener.onChoicesSubmitted(acceptedIds, rejectedIds);
                                }
                            }
                        }
                    }
                });

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // replace swaps out the previous consent page, so only one page sits in the container at a
        // time.
        transaction.replace(R.id.consent_container, fragment);
        transaction.commit();
    }

}
