/*
 * Binds a list of contacts to list rows and draws each row as selected or unselected, depending on
 * whether the contact's device id is in a separate list of selected ids. getView reuses recycled
 * rows through a holder stored in the row's tag, so every bind must set colors, text and
 * visibility again instead of relying on the freshly inflated layout. A tap on a row's edit icon
 * goes back to the owning ContactActivity through showEdit. The selected-id list can be swapped in
 * from outside with setListSelectedId.
 */
package com.galtevex.notify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtevex.notify.R;
import com.galtevex.notify.activity.ContactActivity;
import com.galtevex.notify.object.Contact;
import com.galtevex.notify.utility.StringUtility;

import java.util.ArrayList;

public class ContactAdapter extends BaseAdapter {

    private ContactActivity context;
    /**
     * The constructor keeps the caller's list reference, so changes the caller makes to it show up
     * on the next bind.
     */
    private ArrayList<Contact> mArrContact;
    /**
     * Device ids of the selected contacts; it starts empty, so no row is selected until
     * setListSelectedId replaces it.
     */
    private ArrayList<String> listSelectedId;
    private LayoutInflater mInflater;

    /**
     * Replaces the whole list reference; rows already drawn keep their old look until they are
     * bound again.
     */
    public void setListSelectedId(ArrayList<String> listSelectedId) {
        this.listSelectedId = listSelectedId;
    }

    public ContactAdapter(ContactActivity activity, ArrayList<Contact> contacts) {
        this.context = activity;
        listSelectedId = new ArrayList<>();
        mArrContact = contacts;
        mInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mArrContact.size();
    }

    @Override
    public Object getItem(int position) {
        return mArrContact.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever the list is reordered.
        return position;
    }

    /**
     * Caches a row's child views once per inflated row so a rebind does not repeat the
     * findViewById lookups.
     */
    public class HolderView {
        private LinearLayout lnlRow;
        private TextView lblName;
        private TextView lblPhone;
        private TextView lblEmail;
        private ImageView imgEdit;
        private TextView lblSortName;
        private LinearLayout bgSortName;
        private LinearLayout heightFinal;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView mHolder;

        if (convertView == null) {
            mHolder = new HolderView();
            // The new row is inflated without a parent and then tagged with its holder, so a later
            // recycled row can skip the lookups below.
            convertView = mInflater.inflate(R.layout.row_list_contact, null);
            mHolder.lblName = convertView.findViewById(R.id.lblName);
            mHolder.lblPhone = convertView.findViewById(R.id.lblPhone);
            mHolder.lblEmail = convertView.findViewById(R.id.lblEmail);
            mHolder.lnlRow = convertView.findViewById(R.id.lnlRow);
            mHolder.imgEdit = convertView.findViewById(R.id.imgEdit);
            mHolder.lblSortName = convertView.findViewById(R.id.lblSortName);
            mHolder.bgSortName = convertView.findViewById(R.id.bgSortName);
            mHolder.heightFinal = convertView.findViewById(R.id.heightFinal);
            convertView.setTag(mHolder);
        } else {
            mHolder = (HolderView) convertView.getTag();
        }

        final Contact contactObject = mArrContact.get(position);

        if (contactObject != null) {

            // Each branch sets every color it touches, because a recycled row may still carry the
            // other state's colors.
            if (listSelectedId.contains(contactObject.getIdOnDevice())) {
                mHolder.lnlRow.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryLight));
                mHolder.imgEdit.setImageResource(R.drawable.ic_check_box_white);
                mHolder.imgEdit.setVisibility(View.VISIBLE);
                mHolder.lblName.setTextColor(context.getResources().getColor(R.color.color_white));
                mHolder.lblPhone.setTextColor(context.getResources().getColor(R.color.color_white));
                mHolder.lblEmail.setTextColor(context.getResources().getColor(R.color.color_white));
            } else {
                mHolder.lnlRow.setBackgroundColor(context.getResources().getColor(R.color.color_white));
                mHolder.imgEdit.setImageResource(R.drawable.ic_mode_edit_black);
                mHolder.lblName.setTextColor(context.getResources().getColor(R.color.color_black));
                mHolder.lblPhone.setTextColor(context.getResources().getColor(R.color.colorSecondaryText));
                mHolder.lblEmail.setTextColor(context.getResources().getColor(R.color.colorSecondaryText));
            }

            mHolder.lblName.setText(contactObject.getName());

            // Blank phone or e-mail lines collapse with GONE, so a row showing only a name is
            // shorter.
            if (StringUtility.isEmpty(contactObject.getPhoneNumber())) {
                mHolder.lblPhone.setVisibility(View.GONE);
            } else {
                mHolder.lblPhone.setText(contactObject.getPhoneNumber());
                mHolder.lblPhone.setVisibility(View.VISIBLE);
            }

            if (StringUtility.isEmpty(contactObject.getEmail())) {
                mHolder.lblEmail.setVisibility(View.GONE);
            } else {
                mHolder.lblEmail.setText(contactObject.getEmail());
                mHolder.lblEmail.setVisibility(View.VISIBLE);
            }


            // A new listener is set on every bind so that a recycled icon acts on the contact now
            // shown; it opens the editor only while that contact is unselected.
            mHolder.imgEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!listSelectedId.contains(contactObject.getIdOnDevice()))
                        context.showEdit(contactObject.getIdOnDevice(), contactObject.getName(), contactObject.getPhoneNumber(), contactObject.getEmail());
                }
            });

            // Shows the first letter in upper case, so "anna" gives "A"; an empty name leaves the
            // label's previous text in place.
            if (contactObject.getName().length() > 0) {
                mHolder.lblSortName.setText(contactObject.getName().substring(0, 1).toUpperCase());
            }

            mHolder.bgSortName.setBackgroundResource(R.drawable.bg_button_circle_3);

            // Last row keeps an invisible spacer when the list is long enough to scroll
            if (contactObject.getIdOnDevice().equals(mArrContact.get(mArrContact.size() - 1).getIdOnDevice())) {
                // The last row is found by matching its device id against the final list entry.
                // With 10 contacts the spacer is INVISIBLE and still takes up room; with 5
                // contacts it is GONE.
                if (mArrContact.size() > 7) {
                    mHolder.heightFinal.setVisibility(View.INVISIBLE);
                } else {
                    mHolder.heightFinal.setVisibility(View.GONE);
                }
            } else {
                mHolder.heightFinal.setVisibility(View.GONE);
            }
        }

        return convertView;
    }
}
