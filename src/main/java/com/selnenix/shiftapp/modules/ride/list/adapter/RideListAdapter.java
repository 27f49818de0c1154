/*
 * Shows a list of rides in a RecyclerView and turns taps on each row into actions carried out by
 * RideListPresenter. The row type comes from the active role stored in SPManager: the passenger
 * role gets an ItemRidePassenger row, and every other role gets an ItemRide (manager) row. Binding
 * attaches listeners that open RideDetailsActivity, show a QR code dialog, open a bottom sheet for
 * manager changes, or run passenger check-in and not-coming reporting under the
 * PassengerReportingPolicy of the stored UserInfo. showRides must supply data before
 * scrollToClosestRide or updateOneItemForManager can do anything. The listeners from
 * onClickButtonDialogManager dismiss the bottom sheet that initDialogCreateChange created.
 */
package com.selnenix.shiftapp.modules.ride.list.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.adapter.ItemRide;
import com.selnenix.shiftapp.adapter.ItemRidePassenger;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.entities.iBaseRide;
import com.selnenix.shiftapp.model.enums.CategoryType;
import com.selnenix.shiftapp.model.enums.RideDetailsTabIndex;
import com.selnenix.shiftapp.model.enums.RoleType;
import com.selnenix.shiftapp.model.response.ride_info.UpdateRideStatus;
import com.selnenix.shiftapp.model.response.user_info.MemberInfo;
import com.selnenix.shiftapp.model.response.user_info.PassengerReportingGotOnRidePolicy;
import com.selnenix.shiftapp.model.response.user_info.PassengerReportingNotComingPolicy;
import com.selnenix.shiftapp.model.response.user_info.PassengerReportingPolicy;
import com.selnenix.shiftapp.model.response.user_info.UserInfo;
import com.selnenix.shiftapp.modules.core.model.enums.Configuration;
import com.selnenix.shiftapp.modules.ride.details.activity.RideDetailsActivity;
import com.selnenix.shiftapp.modules.ride.details.activity.ScanQrActivity;
import com.selnenix.shiftapp.modules.ride.list.fragment.RideListFragment;
import com.selnenix.shiftapp.modules.rides.model.Ride;
import com.selnenix.shiftapp.modules.rides.model.RideInfo;
import com.selnenix.shiftapp.modules.rides.model.RideItemButtonState;
import com.selnenix.shiftapp.modules.rides.presenter.RideListPresenter;
import com.selnenix.shiftapp.notify.impl.SelectedDateEventService;
import com.selnenix.shiftapp.utils.ChangeUtils;
import com.selnenix.shiftapp.utils.DateTimeUtils;
import com.selnenix.shiftapp.utils.DialogUtils;
import com.selnenix.shiftapp.utils.HandlerUtils;
import com.selnenix.shiftapp.utils.StringCustomUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import static com.selnenix.shiftapp.general.Common.ManagerChangeType.AccompanyChange;
import static com.selnenix.shiftapp.general.Common.ManagerChangeType.CancelTrackChange;
import static com.selnenix.shiftapp.general.Common.ManagerChangeType.HourChange;
import static com.selnenix.shiftapp.general.Common.ManagerChangeType.PassengerChange;
import static com.selnenix.shiftapp.general.Common.ManagerChangeType.ShuttleCompanyChange;

/**
 * The adapter uses the holder as a raw type, so each bind method casts the holder's view to the
 * row class it expects.
 */
public class RideListAdapter extends RecyclerView.Adapter<RideListAdapter.ItemRideGeneralViewHolder> {

    /**
     * Rows that are bound and counted; getItemCount, onBindViewHolder and the click handlers index
     * into it by position. showRides replaces it with a fresh copy.
     */
    private List<Ride> mItems = new ArrayList<>();
    /**
     * The list object passed to showRides, kept without copying. updateOneItemForManager searches
     * it and uses its index as the row position, which lines up with mItems because mItems is
     * copied from it in the same order.
     */
    private List<Ride> mFullTracksList;
    /**
     * Scratch list with one absolute distance in milliseconds per mItems entry, in the same order;
     * it is rebuilt on each scrollToClosestRide call.
     */
    private List<Long> timeBetweenDates = new ArrayList<>();

    private RideListPresenter ridesListPresenter;
    private Context context;
    /**
     * The bottom sheet opened most recently by initDialogCreateChange; every listener built by
     * onClickButtonDialogManager dismisses it.
     */
    private BottomSheetDialog dialogCreateChange;
    private SPManager spManager;
    private Boolean isFavoriteRoutsPage;
    /**
     * updateOneItemForManager checks this holder's view class to decide whether the role is a
     * manager's, not the class of the row being updated.
     */
    private ItemRideGeneralViewHolder holder;
    private RideListFragment rideListFragment;
    /**
     * The builder and dialog of the QR dialog; the close button reads the dialog field when
     * clicked, so it dismisses whichever QR dialog was created last.
     */
    private AlertDialog.Builder builder;
    private AlertDialog dialog;

    /**
     * The context is taken as an Activity because initDialogCreateChange casts it back to Activity
     * to use its layout inflater.
     */
    public RideListAdapter(Activity context, RideListPresenter ridesListPresenter, boolean isFavoriteRoutsPage, RideListFragment rideListFragment) {
        this.ridesListPresenter = ridesListPresenter;
        this.rideListFragment = rideListFragment;
        this.context = context;
        this.isFavoriteRoutsPage = isFavoriteRoutsPage;
        spManager = SPManager.getInstance(this.context);
    }

    /**
     * viewType is ignored, so every holder's kind depends on the role that is active when it is
     * created. onBindViewHolder then picks its branch from the class of the holder's view, not
     * from the current role.
     */
    @NonNull
    @Override
    public ItemRideGeneralViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (spManager.getActiveRoleId() == RoleType.Passenger.getValue()) {
            ItemRidePassenger itemRidePassenger = new ItemRidePassenger(parent.getContext());
            // The field keeps only the most recently created holder.
            return holder = new ItemRideGeneralViewHolder<>(itemRidePassenger);
        } else {
            ItemRide itemRide = new ItemRide(parent.getContext());
            return holder = new ItemRideGeneralViewHolder<>(itemRide);
        }
    }

    /**
     * The old contents of mItems are cleared before a new copy of the rides takes their place.
     * Later changes to mItems therefore never touch the caller's list, which stays as
     * mFullTracksList.
     */
    public void showRides(List<Ride> rides) {
        mFullTracksList = rides;
        mItems.clear();
        mItems = new ArrayList<>(rides);
        notifyDataSetChanged();
    }

    /**
     * Scrolls to the ride whose start time is nearest to now, before or after. Example: at 10:00
     * with rides starting at 09:30, 10:20 and 11:00, the distances are 30, 20 and 60 minutes, so
     * position 1 is chosen. On a tie, indexOf returns the first of the equal entries.
     */
    public void scrollToClosestRide(RecyclerView recyclerView) {
        timeBetweenDates.clear();
        // With no rides there is nothing to measure, and the method leaves the scroll position as
        // it is.
        if (mItems == null || mItems.size() == 0) {
            return;
        }

        for (Ride ride : mItems) {
            // A null ride gets Long.MAX_VALUE so that it is never picked over a real ride, yet it
            // still holds its slot and keeps the indexes aligned with mItems.
            if (null == ride) {
                timeBetweenDates.add(Long.MAX_VALUE);
                continue;
            }
            // The start time is turned into epoch milliseconds in the device's default time zone
            // before the current time is subtracted.
            long timeBetweenDatesLong = ride.getStartTime().getMilliseconds(TimeZone.getDefault()) - new Date().getTime();
            // A negative distance means the ride has already started; its sign is flipped so that
            // past and future rides are compared by how far they are from now.
            if(timeBetweenDatesLong < 0){
                timeBetweenDates.add(timeBetweenDatesLong * -1);
            }
            else {
                timeBetweenDates.add(timeBetweenDatesLong);
            }

        }

        // The minimum distance is looked up again with indexOf to recover the position of the
        // closest ride.
        int position = timeBetweenDates.indexOf(Collections.min(timeBetweenDates));

        try {
            recyclerView.scrollToPosition(position);
        } catch (NoSuchElementException e) {
            recyclerView.scrollToPosition(mItems.size());
        }

    }

    /**
     * Every bind hides the presenter's progress indicator, so it disappears once the first row is
     * drawn.
     */
    @Override
    public void onBindViewHolder(@NonNull ItemRideGeneralViewHolder holder, int position) {
        ridesListPresenter.setProgressVisibility(false);

        if (holder.getCustomViewRide() instanceof ItemRidePassenger) {
            setViewHolderForPassenger(holder, position);
        } else {
            // Manager branch: the row's listeners capture the ride and the bound position at bind
            // time.
            Ride ride = mItems.get(position);
            ((ItemRide) holder.getCustomViewRide()).setRide(ride, "");
            ((ItemRide) holder.getCustomViewRide()).cancelTimer();
            // The row's timer is cancelled before it is started again with this ride, because a
            // reused row may have been bound to another ride before.
            long beforeStart;
            // beforeStart is the number of milliseconds until the ride starts, and it is negative
            // once the ride has started. Example: start 10:30 and now 10:00 give 1,800,000. A ride
            // with no start time gets 0.
            if (ride.getStartTime() != null) {
                beforeStart = ride.getStartTime().getMilliseconds(TimeZone.getDefault()) - (new Date().getTime());
            } else {
                beforeStart = 0;
            }

            ((ItemRide) holder.getCustomViewRide()).startTimer(ride, beforeStart);
            // number of updates currently shown on the updates button
            int commentsNumSilent = 0;
            try {
                // Every character except digits and dots is removed before parsing, so a label
                // such as "3 updates" gives 3. A label with no digits leaves an empty string,
                // fails to parse, and keeps the count at 0.
                commentsNumSilent = Integer.parseInt(((ItemRide) holder.getCustomViewRide()).getBtUpdates().getText().toString().replaceAll("[^\\d.]", ""));
            } catch (NumberFormatException numberFormatException) {
            }
            // The temporary comments of the ride are added to the shown count. Only the check
            // whether the total is above zero is passed on, as the update flag of
            // RideDetailsActivity.
            int commentsNum = commentsNumSilent + mItems.get(position).getActivities().getTempComments().size();
            ((ItemRide) holder.getCustomViewRide()).setOnClickListener(view -> {
                // The position is read when the click happens rather than at bind time, so the
                // click opens the item the row shows at that moment.
                int position1 = holder.getAdapterPosition();
                onItemClicked(position1, view.getContext(), commentsNum > 0);
            });
            ((ItemRide) holder.getCustomViewRide()).getBtCreateChange().setOnClickListener(view -> initDialogCreateChange(ride));
            ((ItemRide) holder.getCustomViewRide()).getBtShowQrCode().setOnClickListener(view -> HandlerUtils.runOnUiThread(() -> showQrCodeDialog(ride)));
            ((ItemRide) holder.getCustomViewRide()).getBusButton().setOnClickListener(view -> context.startActivity(RideDetailsActivity.newIntent(context, RideDetailsTabIndex.MapTab, mItems.get(position), commentsNum > 0)));
            ((ItemRide) holder.getCustomViewRide()).getBtUpdates().setOnClickListener(view -> context.startActivity(RideDetailsActivity.newIntent(context, RideDetailsTabIndex.ChangesTab, mItems.get(position), commentsNum > 0)));
            ((ItemRide) holder.getCustomViewRide()).setOnCommentItemClick((comments, position1) -> context.startActivity(RideDetailsActivity.newIntent(context, comments, mItems.get(position), commentsNum > 0)));
        }
    }

    /**
     * Builds a JSON object with routeId and rideId, encodes its text as a square QR code, and
     * shows it in a dialog together with the ride name and its start and end times. If encoding
     * fails, the dialog is still shown, with no image.
     */
    private void showQrCodeDialog(iBaseRide ride) {
        builder = new AlertDialog.Builder(context, R.style.DialogStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.activity_show_qr, null);
        TextView route = (TextView) dialogView.findViewById(R.id.tv_ride_route);
        TextView time = (TextView) dialogView.findViewById(R.id.tv_ride_time);
        RelativeLayout close = (RelativeLayout) dialogView.findViewById(R.id.close);
        ImageView qrCode = (ImageView) dialogView.findViewById(R.id.iv_qr_code);

        route.setText(ride.getName());
        // The start and end times are each formatted by DateTimeUtils and joined with " - ".
        time.setText(DateTimeUtils.getHourAndMinuteFromDateTime(ride.getStartTime()) + " - " + DateTimeUtils.getHourAndMinuteFromDateTime(ride.getEndTime()));

        StringBuilder routeIdAndRouteName = new StringBuilder();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("routeId", ride.getRouteId());
            jsonObject.put("rideId", ride.getRideId());
            routeIdAndRouteName.append(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MultiFormatWriter writer = new MultiFormatWriter();
        try {
            // The dp_350 dimension is already converted to pixels, and the cast drops any
            // fraction. The same value is used for both width and height, which keeps the code
            // square.
            BitMatrix matrix = writer.encode(String.valueOf(routeIdAndRouteName), BarcodeFormat.QR_CODE, (int) context.getResources().getDimension(R.dimen.dp_350), (int) context.getResources().getDimension(R.dimen.dp_350));

            BarcodeEncoder encoder = new BarcodeEncoder();
            Bitmap bitmap = encoder.createBitmap(matrix);
            qrCode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        // The listener reads the dialog field only when clicked; by then the field has been
        // assigned further down.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        builder.setView(dialogView);
        dialog = builder.create();
        // Touches outside the dialog do not close it, so the close view is how the user leaves the
        // QR dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Binds a passenger row. The stored UserInfo must exist, or requireNonNull throws. setRide
     * receives a callback that sets up the check-in and not-coming buttons. In each block the
     * button state starts as Default, and each later check that matches replaces both the state
     * and the click listener. The last check that matches decides what the user sees and what a
     * tap does.
     */
    public void setViewHolderForPassenger(@NonNull ItemRideGeneralViewHolder<ItemRidePassenger> holder,
                                          int position) {
        Ride ride = mItems.get(position);
        UserInfo userInfo = spManager.getUserInfo();
        Objects.requireNonNull(userInfo);
        PassengerReportingPolicy passengerReportingPolicy = userInfo.getPassengerReporting();
        holder.getCustomViewRide().setRide(ride, passengerReportingPolicy, (reportingPolicy, ride1) -> {
            PassengerReportingGotOnRidePolicy gotOnRidePolicy = reportingPolicy.getGotOnRide();
            // The check-in block runs only when the got-on-ride policy is active and the ride is
            // not a regular one.
            if (gotOnRidePolicy != null && gotOnRidePolicy.isActive() && !ride1.isRegularRide()) {
                RideItemButtonState rideItemButtonState = RideItemButtonState.Default;
                // Default check-in tap. When QR scanning is active, the passenger must scan: the
                // camera permission is asked for first if it is missing, otherwise ScanQrActivity
                // opens with request code 201. In both cases the method returns without checking
                // in directly.
                holder.getCustomViewRide().getCheckInButton().setOnClickListener(view -> {
                    AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GOT_ON_RIDE);
                    UserInfo userInfo1 = spManager.getUserInfo();
                    Objects.requireNonNull(userInfo1);
                    MemberInfo memberInfo = userInfo1.getMemberInfo();
                    if (memberInfo != null) {
                        // The stored user info is read again at tap time, so the tap follows the
                        // policy as it stands then and not as it stood at bind time.
                        if(spManager.getUserInfo().getPassengerReporting()!=null){
                            if(spManager.getUserInfo().getPassengerReporting().getGotOnRide().isQRScanActive()){
                                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                    // The ride id is narrowed to int because the permission dialog
                                    // takes an int.
                                    showDialogToRequestCameraPermission((int) ride.getRideId());
                                } else {
                                    HandlerUtils.runOnUiThread(() -> ridesListPresenter.startActivityForResult(ScanQrActivity.newIntent(context, ride.getRideId()), 201));
                                }
                                return;
                            }
                        }

                        // Without QR scanning, the tap reports the passenger as on board directly,
                        // using true.
                        ridesListPresenter.checkInPassenger(true, ride1.getRideId(), memberInfo.getMemberId());
                    }
                });

                // If the passenger has already checked in, the button turns into an undo: with QR
                // scanning active the user confirms first, otherwise check-in is withdrawn at once
                // with false.
                if (Boolean.TRUE.equals(ride1.getCheckIn())) {
                    rideItemButtonState = RideItemButtonState.Checked;
                    holder.getCustomViewRide().getCheckInButton().setOnClickListener(view -> {
                        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GOT_ON_RIDE);
                        UserInfo userInfo1 = spManager.getUserInfo();
                        Objects.requireNonNull(userInfo1);
                        MemberInfo memberInfo = userInfo1.getMemberInfo();
                        if (memberInfo != null) {
                            if(spManager.getUserInfo().getPassengerReporting()!=null){
                                if(spManager.getUserInfo().getPassengerReporting().getGotOnRide().isQRScanActive()){
                                    showDialogCancelReportForGettingOnRide(ride.getRideId(), spManager.getUserInfo().getMemberInfo().getMemberId());

                                    return;
                                }
                            }
                            ridesListPresenter.checkInPassenger(false, ride1.getRideId(), memberInfo.getMemberId());
                        }
                    });
                }
                // Blocks check-in while it is too early. limitationStart is the ride start minus
                // the allowed lead time, and the button is Unavailable while now is at or before
                // it. Example: start 08:00 with a two-hour limit gives 06:00, so a tap at 05:30
                // shows the explanation dialog, while a tap at 06:30 keeps the earlier listener.
                if (null != gotOnRidePolicy.getLimitationBeforeRide()) {
                    if (gotOnRidePolicy.getLimitationBeforeRide().isActive()) {
                        Date currentDate = new Date();
                        Date limitationStart = new Date(ride1.getStartTime().getMilliseconds(TimeZone.getDefault()) -
                                gotOnRidePolicy.getLimitationBeforeRide().getMillis());
                        if (limitationStart.getTime() >= currentDate.getTime()) {
                            rideItemButtonState = RideItemButtonState.Unavailable;
                            holder.getCustomViewRide().getCheckInButton().setOnClickListener(view -> {
                                Dialog confirmationDialog = DialogUtils.createDialogMachWidth(null, context);
                                confirmationDialog.setContentView(R.layout.ride_confirmation_dialog);

                                // When the limit includes whole days, the message uses both days
                                // and hours; otherwise it uses hours only.
                                if (gotOnRidePolicy.getLimitationBeforeRide().getDays() > 0) {
                                    TextView messageText = confirmationDialog.findViewById(R.id.message_text);
                                    messageText.setText(context.getString(R.string.got_on_ride_before_days_message,
                                            gotOnRidePolicy.getLimitationBeforeRide().getDays(),
                                            gotOnRidePolicy.getLimitationBeforeRide().getHours()));
                                } else {
                                    TextView messageText = confirmationDialog.findViewById(R.id.message_text);
                                    messageText.setText(context.getString(R.string.got_on_ride_before_hours_message,
                                            gotOnRidePolicy.getLimitationBeforeRide().getHours()));
                                }

                                confirmationDialog.setCancelable(true);

                                TextView confirmButton = confirmationDialog.findViewById(R.id.confirm_button);
                                confirmButton.setText(context.getString(R.string.confirm_ok));
                                confirmationDialog.findViewById(R.id.confirm_button).setOnClickListener(confirm -> confirmationDialog.dismiss());
                                confirmationDialog.show();
                            });
                        }
                    }
                }
                // Blocks check-in after it is too late. The cutoff is the ride end plus the
                // allowed delay. Example: end 09:00 with a one-hour limit makes the button
                // Unavailable from 10:00 on.
                if (null != gotOnRidePolicy.getLimitationAfterRide()) {
                    if (gotOnRidePolicy.getLimitationAfterRide().isActive()) {
                        Date currentDate = new Date();
                        Date limitationAfterStart = new Date(ride1.getEndTime().getMilliseconds(TimeZone.getDefault()) +
                                gotOnRidePolicy.getLimitationAfterRide().getMillis());
                        if (currentDate.getTime() >= limitationAfterStart.getTime()) {
                            rideItemButtonState = RideItemButtonState.Unavailable;
                            holder.getCustomViewRide().getCheckInButton().setOnClickListener(view -> {
                                Dialog confirmationDialog = DialogUtils.createDialogMachWidth(null, context);
                                confirmationDialog.setContentView(R.layout.ride_confirmation_dialog);

                                if (gotOnRidePolicy.getLimitationAfterRide().getDays() > 0) {
                                    TextView messageText = confirmationDialog.findViewById(R.id.message_text);
                                    messageText.setText(context.getString(R.string.got_on_ride_after_days_message,
                                            gotOnRidePolicy.getLimitationAfterRide().getDays(),
                                            gotOnRidePolicy.getLimitationAfterRide().getHours()));
                                } else {
                                    TextView messageText = confirmationDialog.findViewById(R.id.message_text);
                                    messageText.setText(context.getString(R.string.got_on_ride_after_hours_message,
                                            gotOnRidePolicy.getLimitationAfterRide().getHours()));
                                }

                                confirmationDialog.setCancelable(true);

                                TextView confirmButton = confirmationDialog.findViewById(R.id.confirm_button);
                                confirmButton.setText(context.getString(R.string.confirm_ok));
                                confirmationDialog.findViewById(R.id.confirm_button).setOnClickListener(confirm -> confirmationDialog.dismiss());
                                confirmationDialog.show();
                            });
                        }
                    }
                }
                // The state is copied into a final variable so the lambda can capture it, and the
                // row update is posted to the UI thread.
                RideItemButtonState finalRideItemButtonState = rideItemButtonState;
                HandlerUtils.runOnUiThread(() -> holder.getCustomViewRide().setupCheckIn(finalRideItemButtonState));
            }
            // The not-coming block runs only when its policy is active and the ride is not a
            // regular one.
            PassengerReportingNotComingPolicy notComingPolicy = reportingPolicy.getNotComing();
            if (notComingPolicy != null && notComingPolicy.isActive() && !ride1.isRegularRide()) {
                RideItemButtonState rideItemButtonState = RideItemButtonState.Default;
                // Default tap asks for confirmation. On yes it tracks the event and reports not
                // coming with the member id, the route id (not the ride id) and the date currently
                // selected in SelectedDateEventService.
                holder.getCustomViewRide().getNotCommingButton().setOnClickListener(view -> {
                    Dialog confirmationDialog = DialogUtils.createDialogMachWidth(null, context);
                    confirmationDialog.setContentView(R.layout.ride_info_dialog);

                    TextView messageText = confirmationDialog.findViewById(R.id.message_text);
                    messageText.setText(context.getString(R.string.not_coming_confirm_message));

                    confirmationDialog.setCancelable(true);
                    confirmationDialog.findViewById(R.id.positive_button).setOnClickListener(confirm -> {
                        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RIDE_NOT_COMING);
                        confirmationDialog.dismiss();
                        UserInfo userInfo1 = spManager.getUserInfo();
                        Objects.requireNonNull(userInfo1);
                        MemberInfo memberInfo = userInfo1.getMemberInfo();
                        if (memberInfo != null) {
                            ridesListPresenter.notComingPassenger(memberInfo.getMemberId(), ride1.getRouteId(), SelectedDateEventService.getInstance().SelectedDate);
                        }
                    });
                    confirmationDialog.findViewById(R.id.negative_button).setOnClickListener(cancel -> confirmationDialog.dismiss());
                    confirmationDialog.show();
                });
                // A passenger who has checked in under an active got-on-ride policy cannot report
                // not coming; the tap only explains why.
                if (gotOnRidePolicy != null && gotOnRidePolicy.isActive() && Boolean.TRUE.equals(ride1.getCheckIn())) {
                    rideItemButtonState = RideItemButtonState.Unavailable;
                    holder.getCustomViewRide().getNotCommingButton().setOnClickListener(view -> {
                        Dialog confirmationDialog = DialogUtils.createDialogMachWidth(null, context);
                        confirmationDialog.setContentView(R.layout.ride_confirmation_dialog);

                        TextView messageText = confirmationDialog.findViewById(R.id.message_text);
                        messageText.setText(context.getString(R.string.not_coming_disabled_message));

                        confirmationDialog.setCancelable(true);
                        confirmationDialog.findViewById(R.id.confirm_button).setOnClickListener(confirm -> confirmationDialog.dismiss());
                        confirmationDialog.show();
                    });
                }

                // Not-coming closes as the ride draws near, the reverse of the check-in test: the
                // button is Unavailable once now reaches the start minus the limit. Example: start
                // 08:00 with a three-hour limit blocks reports from 05:00 on.
                if (null != notComingPolicy.getLimitationBeforeRide()) {
                    if (notComingPolicy.getLimitationBeforeRide().isActive()) {
                        Date currentDate = new Date();
                        Date limitationStart = new Date(ride1.getStartTime().getMilliseconds(TimeZone.getDefault()) -
                                notComingPolicy.getLimitationBeforeRide().getMillis());
                        if (currentDate.getTime() >= limitationStart.getTime()) {
                            rideItemButtonState = RideItemButtonState.Unavailable;
                            holder.getCustomViewRide().getNotCommingButton().setOnClickListener(view -> {
                                Dialog confirmationDialog = DialogUtils.createDialogMachWidth(null, context);
                                confirmationDialog.setContentView(R.layout.ride_confirmation_dialog);

                                if (notComingPolicy.getLimitationBeforeRide().getDays() > 0) {
                                    TextView messageText = confirmationDialog.findViewById(R.id.message_text);
                                    messageText.setText(context.getString(R.string.not_coming_enabled_days_message,
                                            notComingPolicy.getLimitationBeforeRide().getDays(),
                                            notComingPolicy.getLimitationBeforeRide().getHours()));
                                } else {
                                    TextView messageText = confirmationDialog.findViewById(R.id.message_text);
                                    messageText.setText(context.getString(R.string.not_coming_enabled_hours_message,
                                            notComingPolicy.getLimitationBeforeRide().getHours()));
                                }

                                confirmationDialog.setCancelable(true);
                                confirmationDialog.findViewById(R.id.confirm_button).setOnClickListener(confirm -> confirmationDialog.dismiss());
                                confirmationDialog.show();
                            });
                        }
                    }
                }
                RideItemButtonState finalRideItemButtonState = rideItemButtonState;
                HandlerUtils.runOnUiThread(() -> holder.getCustomViewRide().setupNotComming(finalRideItemButtonState));
            }
        });

        // Same timer reset and countdown as in the manager branch.
        holder.getCustomViewRide().cancelTimer();
        long beforeStart;
        if (ride.getStartTime() != null) {
            beforeStart = ride.getStartTime().getMilliseconds(TimeZone.getDefault()) - (new Date().getTime());
        } else {
            beforeStart = 0;
        }

        holder.getCustomViewRide().startTimer(ride, beforeStart);
        long notComingChangesCount;
        // The change count comes from ChangeUtils unless the toString of Configuration.Army equals
        // "Shift", in which case it is 0. Only whether the count is above zero is passed on, as
        // hasUpdate.
        if (!"Shift".equals(Configuration.Army.toString())) {
            notComingChangesCount = ChangeUtils.getInstance().changesCountIncludeComments(ride.getChanges().getChanges(),
                    ride.getActivities().getTempComments(), context, ride.getRouteId(), ride.getEndTime()).getChangesCount();
        } else {
            notComingChangesCount = 0;
        }
        boolean hasUpdate = notComingChangesCount > 0;

        holder.getCustomViewRide().setOnClickListener(view -> {
            int position1 = holder.getAdapterPosition();
            onItemClicked(position1, view.getContext(), hasUpdate);
        });
        // When the toString of Mashcal or ShiftNY equals "Shift", the bus button toggles the
        // favorite route. Otherwise it opens the map tab of the ride details.
        if ("Shift".equals(Configuration.Mashcal.toString()) || "Shift".equals(Configuration.ShiftNY.toString())) {
            holder.getCustomViewRide().getBusButton().setOnClickListener(view -> {
                changeFavoriteRoute(ride);
            });
        } else {
            // Unlike the row click, this listener uses the position captured at bind time.
            holder.getCustomViewRide().getBusButton().setOnClickListener(view -> context.startActivity(RideDetailsActivity.newIntent(context, RideDetailsTabIndex.MapTab,
                    mItems.get(position), hasUpdate)));
        }
    }

    //---- save or remove favorite route
    private void changeFavoriteRoute(Ride ride) {
        // The presenter takes the route id narrowed to int, while the analytics event records the
        // full long value.
        if (ride.isFavorite()) {
            ridesListPresenter.removeFavoriteRoute((int) ride.getRouteId());
            sendEvent(AnalyticEvent.RIDE_REMOVE_FAVORITE_ROUTE, ride.getRouteId());
        } else {
            ridesListPresenter.saveFavoriteRoute((int) ride.getRouteId());
            sendEvent(AnalyticEvent.RIDE_ADD_FAVORITE_ROUTE, ride.getRouteId());
        }
    }

    /**
     * The route id is attached to the tracked event under the key "route_id".
     */
    private void sendEvent(AnalyticEvent event, long routeId) {
        Bundle bundle = new Bundle();
        bundle.putLong("route_id", routeId);
        AnalyticsPortal.getInstance().trackEvent(event, bundle);
    }

    /**
     * Finds the first ride in the full list with the matching id, gives it the new status and
     * redraws that ride's row. Only a manager's rows (ItemRide) are updated. A null list entry or
     * holder ends in the caught NullPointerException.
     */
    public void updateOneItemForManager(UpdateRideStatus updateRideStatus) {
        try {
            Ride ride = null;
            if (mFullTracksList != null && !mFullTracksList.isEmpty()) {
                for (Ride ride1 : mFullTracksList) {
                    // The first ride with a matching id wins, so later duplicates are never
                    // updated.
                    if (ride1.getRideId() == updateRideStatus.getId()) {
                        ride = ride1;
                        break;
                    }
                }
                if (ride != null) {
                    try {
                        // The status is replaced only when it is non-empty. The row is still
                        // redrawn when no status is set.
                        if (holder.getCustomViewRide() instanceof ItemRide
                                && updateRideStatus.getStatus() != null && !updateRideStatus.getStatus().isEmpty()) {
                            ride.setStatus(updateRideStatus.getStatus());
                        }
                        notifyItemChanged(mFullTracksList.indexOf(ride));
                    } catch (ClassCastException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // When there is no list, the count is 0, which makes the RecyclerView show no rows.
        if (mItems != null) {
            return mItems.size();
        } else {
            return 0;
        }

    }

    /**
     * Tracks the click and opens the ride details with the given update flag. An
     * ArrayIndexOutOfBoundsException from the lookup is caught and printed, so no screen opens.
     */
    private void onItemClicked(int position, Context context, boolean updateBol) {
        try {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RIDE_CLICKED);
            context.startActivity(RideDetailsActivity.newIntent(context, mItems.get(position), updateBol));
        } catch (ArrayIndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }


    }


    //Calling the information dialog
    private void showInformationalDialog(String message) {
        DialogUtils.dialogErrorMessage(context, message, null);
    }

    /**
     * Each call builds a new bottom sheet and keeps it in dialogCreateChange, so the dismiss calls
     * from the change listeners close the sheet that is showing. The navigation bar is made black
     * only on API 27 (O_MR1) and above.
     */
    private void initDialogCreateChange(Ride ride) {
        dialogCreateChange = new BottomSheetDialog(context, R.style.BottomSheetDialog);

        View bottomSheet = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_bottom_dialog_create_change, null);

        dialogCreateChange.setContentView(bottomSheet);
        dialogCreateChange.setCancelable(true);

        initDialogCreateChangeButtons(bottomSheet, ride);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            DialogUtils.setBlackNavigationBar(dialogCreateChange);
        }
        dialogCreateChange.show();
    }

    /**
     * Fills each action of the change sheet from the ride's RideInfo and the active role.
     * isTempManager, true for Bouncer or TravelDirector2, hides the time, passenger and cancel
     * actions.
     */
    private void initDialogCreateChangeButtons(View bottomSheet, Ride ride) {
        final RideInfo rideInfo = ride.getRideInfo();
        boolean isTempManager = Common.getActiveRoleType(context) == RoleType.Bouncer ||
                Common.getActiveRoleType(context) == RoleType.TravelDirector2;


        TextView textViewChangeAccDialogCreateChange = bottomSheet.findViewById(R.id.change_acc_dialog_create_change);

        // The accompany action is hidden for business transportation managers, for temp managers,
        // and when the toString of Shift or Army equals "Shift". Its click listener below is
        // attached in every case.
        if (Common.getActiveRoleType(context) == RoleType.BusinessTransportationManager ||
                isTempManager ||
                "Shift".equals(Configuration.Shift.toString()) ||
                "Shift".equals(Configuration.Army.toString()))
            textViewChangeAccDialogCreateChange.setVisibility(View.GONE);
        else {
            // With no accompany id: a ride that has an accompany shows "anonymous" in blue, a ride
            // that needs one shows the assign text in red, and any other ride shows the assign
            // text in the layout's color. With an id, a non-empty name is shown in blue; an empty
            // name leaves the layout's text.
            if (rideInfo.getAccompanyId() == 0) {
                if (rideInfo.isHasAccompany()) {
                    textViewChangeAccDialogCreateChange.setTextColor(context.getResources().getColor(R.color.newBlue));
                    textViewChangeAccDialogCreateChange.setText(context.getString(R.string.anonymous));
                } else if (rideInfo.isNeedAccompany()) {
                    textViewChangeAccDialogCreateChange.setText(context.getString(R.string.assign_accompany));
                    textViewChangeAccDialogCreateChange.setTextColor(context.getResources().getColor(R.color.red));
                } else
                    textViewChangeAccDialogCreateChange.setText(context.getString(R.string.assign_accompany));
            } else {
                if (StringCustomUtils.checkString(rideInfo.getAccompany())) {
                    textViewChangeAccDialogCreateChange.setTextColor(context.getResources().getColor(R.color.newBlue));
                    textViewChangeAccDialogCreateChange.setText(String.format(Locale.getDefault(), "%s ", rideInfo.getAccompany()));
                }
            }

        }

        textViewChangeAccDialogCreateChange.setOnClickListener(onClickButtonDialogManager(AccompanyChange, ride));

        TextView textViewChangeScDialogCreateChange = bottomSheet.findViewById(R.id.change_sc_dialog_create_change);
        TextView textViewChangeDriverDialogCreateChange = bottomSheet.findViewById(R.id.change_driver_dialog_create_change);
        TextView textViewChangeCarDialogCreateChange = bottomSheet.findViewById(R.id.change_car_dialog_create_change);

        UserInfo userInfo = spManager.getUserInfo();
        // For a transport-company customer, a ride with no shuttle company gets the user's own
        // company written into its RideInfo. This changes the Ride object itself, so the value
        // stays after the sheet closes.
        if (rideInfo.getShuttleCompanyId() == 0
                && userInfo != null
                && userInfo.getCustomerType() == CategoryType.TransportCompany.getValue()) {
            rideInfo.setShuttleCompany(userInfo.getCustomerName());
            rideInfo.setShuttleCompanyId(userInfo.getMemberInfo().getCustomerId());
        }

        // A company counts as set only when it has both a name and a positive id. Otherwise the
        // assign-supplier text is shown in red.
        if (StringCustomUtils.checkString(rideInfo.getShuttleCompany())
                && rideInfo.getShuttleCompanyId() > 0) {
            textViewChangeScDialogCreateChange.setTextColor(context.getResources().getColor(R.color.newBlue));
            textViewChangeScDialogCreateChange.setText(String.format(Locale.getDefault(), "%s ",
                    rideInfo.getShuttleCompany()));
        } else {
            textViewChangeScDialogCreateChange.setText(context.getString(R.string.assign_supplier));
            textViewChangeScDialogCreateChange.setTextColor(context.getResources().getColor(R.color.red));
        }

        if (StringCustomUtils.checkString(rideInfo.getDriver())) {
            textViewChangeDriverDialogCreateChange.setText(String.format(Locale.getDefault(), "%s ",
                    rideInfo.getDriver()));
        } else {
            textViewChangeDriverDialogCreateChange.setText(context.getString(R.string.assign_driver));
        }

        if (StringCustomUtils.checkString(rideInfo.getCarNumber())) {
            textViewChangeCarDialogCreateChange.setText(String.format("%s ", rideInfo.getCarNumber()));
        } else {
            textViewChangeCarDialogCreateChange.setText(context.getString(R.string.assign_car));
        }

        textViewChangeScDialogCreateChange.setOnClickListener(onClickButtonDialogManager(ShuttleCompanyChange, ride));
        // The red color set just above marks a ride with no supplier, and driver and car stay
        // disabled until one exists. When enabled, both open the ShuttleCompanyChange page.
        if (textViewChangeScDialogCreateChange.getCurrentTextColor() != context.getResources().getColor(R.color.red)) {
            textViewChangeDriverDialogCreateChange.setClickable(true);
            textViewChangeDriverDialogCreateChange.setEnabled(true);
            textViewChangeCarDialogCreateChange.setClickable(true);
            textViewChangeCarDialogCreateChange.setEnabled(true);

            textViewChangeDriverDialogCreateChange.setOnClickListener(onClickButtonDialogManager(ShuttleCompanyChange, ride));
            textViewChangeCarDialogCreateChange.setOnClickListener(onClickButtonDialogManager(ShuttleCompanyChange, ride));
        } else {
            disableTv(textViewChangeDriverDialogCreateChange);
            disableTv(textViewChangeCarDialogCreateChange);
        }

        TextView textViewChangeTimeDialogCreateChange = bottomSheet.findViewById(R.id.change_time_dialog_create_change);

        if (isTempManager)
            textViewChangeTimeDialogCreateChange.setVisibility(View.GONE);
        else {
            // The label joins the localized change-time text with the start and end times as
            // "start-end".
            textViewChangeTimeDialogCreateChange.setText(String.format("%s %s-%s",
                    context.getString(R.string.change_time),
                    DateTimeUtils.getFormattedHourAndMinute(ride.getStartTime().getHour(),
                            ride.getStartTime().getMinute()),
                    DateTimeUtils.getFormattedHourAndMinute(ride.getEndTime().getHour(),
                            ride.getEndTime().getMinute())));

            textViewChangeTimeDialogCreateChange.setOnClickListener(onClickButtonDialogManager(HourChange, ride));
        }

        TextView textViewChangePassDialogCreateChange = bottomSheet.findViewById(R.id.change_pass_dialog_create_change);
        // The label includes the ride's current number of passengers.
        textViewChangePassDialogCreateChange.setText(context.getString(R.string.add_remove_passenger, ride.getNumberOfPassengers()));

        // The status is compared case-insensitively with the localized cancelled-status string, so
        // a cancelled ride cannot have passengers changed.
        if (ride.getStatus().equalsIgnoreCase(context.getString(R.string.status_cancelled))) {
            disableTv(textViewChangePassDialogCreateChange);
        } else {
            textViewChangePassDialogCreateChange.setClickable(true);
            textViewChangePassDialogCreateChange.setEnabled(true);
            textViewChangePassDialogCreateChange.setTextColor(context.getResources().getColor(R.color.black));
            textViewChangePassDialogCreateChange.setOnClickListener(onClickButtonDialogManager(PassengerChange, ride));
        }
        // The passenger action is set up first and then hidden for temp managers.
        if (isTempManager)
            textViewChangePassDialogCreateChange.setVisibility(View.GONE);

        TextView textViewCancelDialogCreateChange = bottomSheet.findViewById(R.id.cancel_ride_dialog_create_change);

        // A cancelled ride cannot be cancelled again; the cancel action is greyed out in the same
        // way.
        if (ride.getStatus().equalsIgnoreCase(context.getString(R.string.status_cancelled))) {
            disableTv(textViewCancelDialogCreateChange);
        } else {
            textViewCancelDialogCreateChange.setClickable(true);
            textViewCancelDialogCreateChange.setEnabled(true);
            textViewCancelDialogCreateChange.setTextColor(context.getResources().getColor(R.color.black));
            textViewCancelDialogCreateChange.setOnClickListener(onClickButtonDialogManager(CancelTrackChange, ride));
        }

        if (isTempManager)
            textViewCancelDialogCreateChange.setVisibility(View.GONE);
    }

    /**
     * Greys out a sheet action (gray color, 40% opacity) and stops it from taking taps. The
     * listener it had before is kept but does not fire while the view is disabled.
     */
    private void disableTv(TextView textView) {
        textView.setTextColor(context.getResources().getColor(R.color.blackGray));
        textView.setAlpha(0.4f);
        textView.setClickable(false);
        textView.setEnabled(false);
    }

    /**
     * Returns a listener that tracks the analytics event for the change type, closes the current
     * bottom sheet and asks the presenter to open the change page. The sheet must already be set,
     * which initDialogCreateChange does before it wires the buttons.
     */
    private View.OnClickListener onClickButtonDialogManager(Common.ManagerChangeType managerChangeType, Ride ride) {
        return view -> {
            switch (managerChangeType) {
                case CarChange:
                    AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RIDE_CHANGE_CAR);
                    break;
                case HourChange:
                    AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RIDE_CHANGE_TIME);
                    break;
                case ShuttleCompanyChange:
                    AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RIDE_CHANGE_TRANSPORTATION_COMPANY);
                    break;
                case DriverChange:
                    AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RIDE_CHANGE_DRIVER);
                    break;
                case AccompanyChange:
                    AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RIDE_CHANGE_ACCOMPANY);
                    break;
                case PassengerChange:
                    AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RIDE_CHANGE_PASSENGER);
                    break;
                case CancelTrackChange:
                    AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RIDE_CANCEL);
                    break;
                // Other change types track no event, but they still close the sheet and open the
                // change page.
                default:
            }
            dialogCreateChange.dismiss();
            ridesListPresenter.openManagerChangesPage(ride, managerChangeType);
        };
    }

    /**
     * Posts to the UI thread a dialog that cannot be cancelled and explains why the camera is
     * needed. "Allow" hands the ride id to the presenter's permission request; "No thanks" only
     * closes the dialog.
     */
    private void showDialogToRequestCameraPermission(int rideId) {
        HandlerUtils.runOnUiThread(() -> {
            Dialog cancelDialog = DialogUtils.createDialogMachWidth(null, context);
            cancelDialog.setContentView(R.layout.base_dialog);
            cancelDialog.findViewById(R.id.title_text_base_dialog).setVisibility(View.GONE);
            TextView subTitleTextView = cancelDialog.findViewById(R.id.subtitleText);
            subTitleTextView.setText(context.getResources().getString(R.string.allow_to_use_camera));

            cancelDialog.setCancelable(false);
            TextView positiveButton = cancelDialog.findViewById(R.id.positive_button);
            positiveButton.setText(context.getResources().getString(R.string.allow));
            TextView negativeButton = cancelDialog.findViewById(R.id.negative_button);
            negativeButton.setText(context.getResources().getString(R.string.no_thanks));
            cancelDialog.findViewById(R.id.positive_button).setOnClickListener(confirm -> {
                cancelDialog.dismiss();
                ridesListPresenter.cameraPermissionRequest(rideId);
            });
            cancelDialog.findViewById(R.id.negative_button).setOnClickListener(cancel -> {
                cancelDialog.dismiss();
            });
            cancelDialog.show();
        });
    }

    /**
     * Asks before withdrawing a QR-based check-in. "Yes" calls checkInPassenger with false for
     * this ride and member, then closes the dialog; "No" leaves the check-in as it is.
     */
    private void showDialogCancelReportForGettingOnRide(Long rideId, Integer memberId) {
        HandlerUtils.runOnUiThread(() -> {
            Dialog cancelDialog = DialogUtils.createDialogMachWidth(null, context);
            cancelDialog.setContentView(R.layout.base_dialog);
            cancelDialog.findViewById(R.id.title_text_base_dialog).setVisibility(View.GONE);
            TextView subTitleTextView = cancelDialog.findViewById(R.id.subtitleText);
            subTitleTextView.setText(context.getResources().getString(R.string.cancel_report_for_getting_on_ride));

            cancelDialog.setCancelable(false);
            TextView positiveButton = cancelDialog.findViewById(R.id.positive_button);
            positiveButton.setText(context.getResources().getString(R.string.yes));
            TextView negativeButton = cancelDialog.findViewById(R.id.negative_button);
            negativeButton.setText(context.getResources().getString(R.string.no));
            cancelDialog.findViewById(R.id.positive_button).setOnClickListener(confirm -> {
                ridesListPresenter.checkInPassenger(false, rideId, memberId);
                cancelDialog.dismiss();
            });
            cancelDialog.findViewById(R.id.negative_button).setOnClickListener(cancel -> {
                cancelDialog.dismiss();
            });
            cancelDialog.show();
        });
    }

    /**
     * Holder whose item view is the custom row view itself, typed as T so that bind code can reach
     * the row's methods without casting.
     */
    class ItemRideGeneralViewHolder<T> extends RecyclerView.ViewHolder {
        public T viewRide;

        ItemRideGeneralViewHolder(View itemView) {
            super(itemView);
            // The cast to T is unchecked; a wrong T only fails with a ClassCastException when the
            // value is used as that type.
            viewRide = (T) itemView;
        }

        T getCustomViewRide() {
            return viewRide;
        }
    }
}
