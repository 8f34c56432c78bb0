/*
 * Shows the available streams as a radio list labelled by their QualityFilter class, and switches
 * the player's stream as soon as a row is tapped. setQualities, setListener and setSelectedQuality
 * are meant to be called before show. onCreateDialog preselects the row whose class matches the
 * stream QualityFilter picks for the stored quality. A tap marks the row, passes the stream to the
 * listener and saves its class through QualityFilter. OK therefore only dismisses, and Cancel does
 * not undo a choice already applied.
 */
package hr.cs.aviion.player.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.RadioButtonBinding;
import app.databinding.RecyclerGuidelineBinding;
import hr.cs.aviion.theme.ThemedActivity;
import hr.cs.aviion.theme.dialog.ThemedAlertBuilder;
import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ItemClickHelper;
import hr.cs.aviion.engine.Player;
import hr.cs.aviion.player.Stream;
import hr.cs.aviion.playback.QualityFilter;
import hr.cs.aviion.playback.QualityFilter.Quality;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

import java.util.ArrayList;

public class QualityDialog extends DialogFragment {

    /**
     * Player that receives the tapped stream; it must be set before any row can be tapped.
     */
    private Player listener;
    private ArrayList<Stream> qualities;
    /**
     * Quality class used for the preselection, updated on each tap along with the stored
     * preference.
     */
    private Quality selectedQuality;
    private QualityAdapter<Stream> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The setters are called only before show. Recreated by the system (rotation, process
        // restore), the dialog has no qualities, so it closes without building its dialog.
        if (qualities == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RecyclerGuidelineBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.tv_player_quality_dialog, null, false);
        binding.getRoot().setBackgroundDrawable(ThemeDrawables.getImage("background_tv"));
        binding.titleText.setText(TranslationRegistry.translate("player.quality.title"));
        binding.titleText.setTextColor(ThemeDrawables.getColor2("text_primary"));

        adapter = new QualityAdapter<Stream>(qualities);
        binding.recyclerView.setAdapter(adapter);
        // The preselection goes by class, not by stream identity: selectItem(Stream) marks the
        // first row of the same class.
        Stream stream = QualityFilter.findBestForQuality(qualities, selectedQuality);
        adapter.selectItem(stream);

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ItemClickHelper.of(binding.recyclerView).setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int i, View view) {
                adapter.selectItem(i);
                // Order matters: mark the row, switch the player, then store the class so that the
                // next dialog opens on it.
                listener.selectQuality(qualities.get(i));
                selectedQuality = QualityFilter.classify(qualities.get(i));
                QualityFilter.setSelectedQuality(getContext(), selectedQuality);
            }
        });

        ThemedAlertBuilder builder = new ThemedAlertBuilder((ThemedActivity) getActivity());
        builder.setSolidBackground();
        builder.setNegativeButton(TranslationRegistry.translate("common.button.cancel"), null);
        builder.setPositiveButton(TranslationRegistry.translate("common.button.ok"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dismiss();
            }
        });
        builder.setView(binding.getRoot());
        builder.applyButtonStyles(binding.getRoot());

        return builder.create();
    }

    public void setQualities(ArrayList<Stream> qualities) {
        this.qualities = qualities;
    }

    public void setListener(Player listener) {
        this.listener = listener;
    }

    public void setSelectedQuality(Quality selectedQuality) {
        this.selectedQuality = selectedQuality;
    }

    public class QualityAdapter<T> extends SelectableListAdapter<T, RadioButtonBinding> {

        QualityAdapter(ArrayList<T> items) {
            super(items);
            setSelectionType(SelectionType.SINGLE_RADIO);
        }

        @Override
        public void onBindViewHolder(BindingViewHolder<RadioButtonBinding> holder, int position) {
            String qualityTitle;
            // Reads the dialog's qualities list, which is the same list the adapter was built
            // with. Any class outside the four listed cases falls back to the auto label.
            Stream stream = qualities.get(position);
            Quality quality = QualityFilter.classify(stream);
            switch (quality) {
                case AUTO:
                    qualityTitle = TranslationRegistry.translate("player.quality.auto");
                    break;
                case LOW:
                    qualityTitle = TranslationRegistry.translate("player.quality.low");
                    break;
                case MEDIUM:
                    qualityTitle = TranslationRegistry.translate("player.quality.medium");
                    break;
                case HIGH:
                    qualityTitle = TranslationRegistry.translate("player.quality.high");
                    break;
                default:
                    qualityTitle = TranslationRegistry.translate("player.quality.auto");
            }
            holder.binding.radioButton.setText(qualityTitle);
            holder.binding.radioButton.setTextColor(ThemeDrawables.getColor2("text_primary"));
            holder.binding.radioButton.setBackground(ThemeDrawables.createHighlightFillAlpha(0.8f));
            holder.binding.radioButton.setChecked(getSingleSelectedPosition() == position);
        }

        @Override
        public BindingViewHolder<RadioButtonBinding> onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BindingViewHolder<>((RadioButtonBinding) DataBindingUtil
                    .inflate(LayoutInflater.from(parent.getContext()), R.layout.tv_player_quality_item, parent, false));
        }

        /**
         * Selects the first row whose stream has the same class as adaptedStream. The selection is
         * left as is when that row is already selected or when no row matches. Example: with rows
         * classed AUTO, LOW, LOW, HIGH, a LOW stream selects row 1, even if the stream itself is
         * the one at row 2.
         */
        public void selectItem(Stream adaptedStream) {
            Quality quality = QualityFilter.classify(adaptedStream);
            for (int i = 0; i < qualities.size(); i++) {
                Quality q = QualityFilter.classify(qualities.get(i));
                if (q.equals(quality)) {
                    if (getSingleSelectedPosition() != i) {
                        selectItem(i);
                    }
                    break;
                }
            }
        }
    }
}
