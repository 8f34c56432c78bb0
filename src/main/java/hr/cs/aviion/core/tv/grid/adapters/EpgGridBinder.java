/*
 * Abstract base for the grid's visual side. Subclasses create item bindings and channel views and
 * fill emission, header, time and poster views, while the adapters here call into it. It keeps the
 * channel list, the view mode and the TvEpgGuideView. setGuideView must supply the guide view
 * before getGuideView, timeToOffset or createDashedLine are used. timeToOffset turns the static
 * TvEpgGuideView.now into a pixel offset inside a running emission.
 */
package hr.cs.aviion.core.tv.grid.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.tv.grid.TvEpgGuideView;
import hr.cs.aviion.core.ui.PosterView;
import hr.cs.aviion.e.epg.DayBinding;
import hr.cs.aviion.e.epg.NowButtonBinding;
import hr.cs.aviion.e.epg.TimeItemBinding;
import hr.cs.aviion.resources.DimenResources;
import hr.cs.aviion.resources.DrawableIds;

import java.util.ArrayList;
import java.util.Date;

import org.joda.time.DateTime;

public abstract class EpgGridBinder<JBT extends ViewDataBinding> {

    protected TvEpgGuideView.ViewMode mode;
    private ArrayList<Channel> channels;

    protected TvEpgGuideView guideView;
    public EpgGridBinder(ArrayList<Channel> channels, TvEpgGuideView.ViewMode mode){
        this.channels =channels;
        this.mode = mode;
    }

    public abstract JBT createBinding();
    public abstract View createChannelView(Channel channel, int position);
    public abstract void bindEmission(JBT binding, Emission emission, int position);
    public abstract void bindChannelHolder(NowButtonBinding binding);
    public abstract void bindEmissionHolder(DayBinding binding);
    public abstract void bindTimeHolder(TimeItemBinding binding);
    public abstract void bindPoster(PosterView posterView, Emission emission);

    public ArrayList<Channel> getChannels(){
        return channels;
    }

    public TvEpgGuideView.ViewMode getMode() {
        return mode;
    }


    TvEpgGuideView getGuideView() {
        return guideView;
    }

    public void setGuideView(TvEpgGuideView guideView) {
        this.guideView = guideView;
    }

    /**
     * Returns 0 when now or either time is null, or when the emission has not started yet, and -1
     * when it ended before now. Otherwise it returns the pixels from the emission's start to now.
     * Classic mode converts the elapsed time directly. Modern mode scales it to the fixed item
     * width: 15 minutes into a 60-minute emission with a 400 px item gives 0.25 × 400 = 100.
     */
    protected int timeToOffset(Date emissionStart, Date emissionEnd){

        if (TvEpgGuideView.now!=null && emissionStart!=null && emissionEnd!=null){
            DateTime stDate = new DateTime(emissionStart);
            DateTime endDate = new DateTime(emissionEnd);
            DateTime nowDT = new DateTime(TvEpgGuideView.now);
            if (stDate.isAfter(nowDT)) {
                return 0;
            }else if (stDate.isBefore(nowDT) && endDate.isBefore(nowDT)){
                return -1;
            }else if (mode.equals(TvEpgGuideView.ViewMode.CLASSIC)) {
                long diff =  nowDT.getMillis() - stDate.getMillis();
                int pixelsToOffset = guideView.millisToPixels(diff);
                return pixelsToOffset;
            }else {
                long emissionDuration = endDate.getMillis() - stDate.getMillis();
                int emissionWidth = (int) guideView.getContext().getResources().getDimension(DimenResources.tv_epg_grid_modern_channel_item_width);
                long passedTime = nowDT.getMillis() - stDate.getMillis();
                int offset = (int) Math.round((double) passedTime/ (double) emissionDuration * (double) emissionWidth);
                return offset;
            }
        }
        return 0;
    }

    /**
     * Decodes the dash bitmap anew on each call and tiles it on both axes. It then tints it with
     * SRC_ATOP, which paints the color only where the bitmap has pixels and keeps its
     * transparency.
     */
    protected BitmapDrawable createDashedLine(int color){
        Bitmap bm = BitmapFactory.decodeResource(guideView.getResources(), DrawableIds.line_dash);
        BitmapDrawable bd = new BitmapDrawable(guideView.getResources(), bm);
        bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        bd.setColorFilter(color , PorterDuff.Mode.SRC_ATOP);
        return bd;
    }

}
