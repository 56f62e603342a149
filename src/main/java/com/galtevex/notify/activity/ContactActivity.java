package com.galtevex.notify.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.galtevex.notify.R;
import com.galtevex.notify.adapter.ContactAdapter;
import com.galtevex.notify.object.Contact;
import com.galtevex.notify.utility.ContactHelper;
import com.galtevex.notify.utility.MySharedPreferences;

import java.util.ArrayList;

//Contact Activity: choose the contacts to send to
public class ContactActivity extends AppCompatActivity {

    //Main var
    private MySharedPreferences mySharedPreferences;

    //UI
    //====================================================
    private ListView lvContact;
    private ContactAdapter contactAdapter;

    private ArrayList<Contact> listContact;
    private ArrayList<String> listSelectedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get single MySharedPreference
        mySharedPreferences = MySharedPreferences.getInstance(this);

        //Set view
        setContentView(R.layout.activity_contact);

        // Contacts chosen before start selected
        listContact = new ArrayList<>();
        listSelectedId = new ArrayList<>();
        for (Contact item : mySharedPreferences.getListSelected()) {
            listSelectedId.add(item.getIdOnDevice());
        }

        lvContact = findViewById(R.id.lvContact);
        lvContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a selected row unselects it
                String idOnDevice = listContact.get(position).getIdOnDevice();
                if (listSelectedId.contains(idOnDevice))
                    listSelectedId.remove(idOnDevice);
                else
                    listSelectedId.add(idOnDevice);
                contactAdapter.notifyDataSetChanged();
                setListSelected();
            }
        });

        // The contacts are loaded in the background from SplatActivity: wait for the first load
        // to be stored, or take the stored list.
        if (mySharedPreferences.getInstallTime() == 0)
            ContactHelper.checkFirstUpdate(this);
        else
            ContactHelper.checkUpdate(this);
    }

    /**
     * Called by ContactHelper once the first load from the device is stored.
     */
    public void getDataFirstTime() {
        getData();
    }

    /**
     * Lists the stored contacts, the chosen ones highlighted.
     */
    public void getData() {
        listContact = mySharedPreferences.getListContact();
        contactAdapter = new ContactAdapter(this, listContact);
        contactAdapter.setListSelectedId(listSelectedId);
        lvContact.setAdapter(contactAdapter);
    }

    /**
     * Stores the chosen contacts, in the order of the list, for the main screen.
     */
    private void setListSelected() {
        ArrayList<Contact> listSelected = new ArrayList<>();
        for (Contact item : listContact) {
            if (listSelectedId.contains(item.getIdOnDevice()))
                listSelected.add(item);
        }
        mySharedPreferences.setListSelected(listSelected);
    }

    /**
     * Edits the phone number and e-mail of a stored contact.
     */
    public void showEdit(final String idOnDevice, String name, String phoneNumber, String email) {
        View view = getLayoutInflater().inflate(R.layout.dialog_edit_contact, null);
        final EditText txtPhone = view.findViewById(R.id.txtPhone);
        final EditText txtEmail = view.findViewById(R.id.txtEmail);
        txtPhone.setText(phoneNumber);
        txtEmail.setText(email);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        dialog.setTitle(name).setView(view);
        dialog.setPositiveButton(getResources().getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ArrayList<Contact> list = mySharedPreferences.getListContact();
                for (Contact item : list) {
                    if (item.getIdOnDevice().equals(idOnDevice)) {
                        item.setPhoneNumber(txtPhone.getText().toString());
                        item.setEmail(txtEmail.getText().toString());
                    }
                }
                mySharedPreferences.setListContact(list);
                getData();
            }
        });
        dialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // The choice is already stored, so the main screen shows it on resume.
        finish();
        overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_right);
    }
}
