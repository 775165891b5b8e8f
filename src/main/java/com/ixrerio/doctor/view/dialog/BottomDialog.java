/*
 * Bottom payment prompt built through the nested Builder. The Builder constructor creates the
 * dialog with the R.style.Dialog theme, inflates bottom_dialog, finds its close, pay, price, time
 * and dentist views, and wires the close icon to dismiss. Callers then fill the text with
 * initInfo, attach a pay handler with payNow, and call create before showing the dialog.
 */
package com.ixrerio.doctor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrerio.doctor.R;

public class BottomDialog extends Dialog {

    public BottomDialog(Context context) {
        super(context);
    }


    public BottomDialog(Context context, int theme) {
        super(context, theme);
    }


    public static class Builder {

        private Context context;
        private View layout;
        /**
         * Created once in the Builder constructor, so every call to create returns this same
         * instance.
         */
        private final BottomDialog dialog;
        private View.OnClickListener clickListener;
        private ImageView imageClose;
        private final TextView textPrice;
        private TextView textPay;
        private final TextView textTime;
        private final TextView textDentistName;


        public Builder(Context context) {
            this.context = context;
            dialog = new BottomDialog(context, R.style.Dialog);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = inflater.inflate(R.layout.bottom_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            imageClose = layout.findViewById(R.id.bottom_dialog_close);
            textPay = layout.findViewById(R.id.bottom_dialog_pay);
            textPrice= layout.findViewById(R.id.bottom_dialog_price);
            textTime = layout.findViewById(R.id.bottom_dialog_time);
            textDentistName= layout.findViewById(R.id.bottom_dialog_dentist);

            imageClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        /**
         * Sets the already inflated layout as the content again, so text from initInfo and the
         * payNow listener stay in place whether set before or after this call. Back press cancels,
         * but touches outside do not.
         */
        public BottomDialog create() {
            dialog.setContentView(layout);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        public void payNow(View.OnClickListener clickListener){
            this.clickListener = clickListener;
            textPay.setOnClickListener(this.clickListener);
        }

        public void initInfo(String dentistName,String time,String price){
            textDentistName.setText(dentistName);
            // A unit suffix is added to the time and a currency sign in front of the price, so
            // callers pass bare values; e.g. price "50" shows as ￥50.
            textTime.setText(time+"小时");
            textPrice.setText("￥"+price);
        }
    }
}
