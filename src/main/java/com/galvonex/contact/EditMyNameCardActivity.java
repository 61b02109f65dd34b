/*
 * Loads the user's card from the server and fills six text fields from it. On save it writes the
 * edited fields back onto the same object and posts that object whole as JSON. Until the load
 * succeeds the card is null and save does nothing; a failed load only shows a toast. The office
 * phone lives in the card's custom remarks, and show keeps a reference to that remark so save
 * writes into the list that gets sent.
 */
package com.galvonex.contact;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.account.login.LoginContact;
import com.galvonex.contact.request.GetCustomCardinfoRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.google.gson.Gson;
import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

import java.util.ArrayList;

import common.ToastUtils;

/**
 * The editor of the user's business card: the lines that the card screen shows (name, company,
 * department, job title, mobile and office phone), from the server's card, else the user's own
 * data. Save keeps them as the server's card and hands back RESULT_OK, on which the card reloads.
 */
public class EditMyNameCardActivity extends SwipeBackActivity {
    private PersonInfo card;
    /**
     * Points at an element of card.customRemarks, not a copy, so setting its value changes what
     * Gson serialises.
     */
    private LoginContact officePhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_namecard);
        initTitleBar(this);
        titleBar.setTopTitle(R.string.contact_edit_namecard_title);
        findViewById(R.id.edit_namecard_save).setOnClickListener(v -> save());
        NetManager.getInstance().sendRequest(new GetCustomCardinfoRequest(new Response.Callback<PersonInfo>() {
            @Override
            protected void onSuccess(PersonInfo result) {
                show(result);
            }

            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.show(EditMyNameCardActivity.this, exception.getErrorMessage());
            }
        }));
    }

    private void show(PersonInfo result) {
        card = result;
        // With no server card, a new one is seeded from Me, including email and photo, which have
        // no field here but still go out unchanged on save.
        if (card == null) {
            card = new PersonInfo();
            card.name = Me.get().name;
            card.defaultPhone = Me.get().defaultPhone;
            card.department = Me.get().department;
            card.company_name = Me.get().getCurrentCompanyName();
            card.email = Me.get().email;
            card.jobTitle = Me.get().jobTitle;
            card.photoUrl = Me.get().photoUrl;
        }
        if (card.customRemarks == null) {
            card.customRemarks = new ArrayList<>();
        }
        for (LoginContact remark : card.customRemarks) {
            // The office phone is the first remark of type "P" whose name contains the localised
            // office-phone label. If none matches, a new remark with that label is appended, so
            // the card always has one to edit.
            if ("P".equals(remark.type) && remark.name != null && remark.name.contains(getString(R.string.contact_offical_phone))) {
                officePhone = remark;
                break;
            }
        }
        if (officePhone == null) {
            officePhone = new LoginContact();
            officePhone.type = "P";
            officePhone.name = getString(R.string.contact_offical_phone);
            card.customRemarks.add(officePhone);
        }
        text(R.id.edit_namecard_name, card.name);
        text(R.id.edit_namecard_company, card.company_name);
        text(R.id.edit_namecard_department, card.department);
        text(R.id.edit_namecard_job, card.jobTitle);
        text(R.id.edit_namecard_phone, card.defaultPhone);
        text(R.id.edit_namecard_office_phone, officePhone.value);
    }

    private void text(int id, String value) {
        ((EditText) findViewById(id)).setText(value);
    }

    /** The field's text, null when it is left empty (as a card without that line). */
    private String text(int id) {
        String text = ((EditText) findViewById(id)).getText().toString().trim();
        return text.isEmpty() ? null : text;
    }

    private void save() {
        if (card == null) {
            return;
        }
        // Every field is overwritten, so a blank one sends null for its line.
        card.name = text(R.id.edit_namecard_name);
        card.company_name = text(R.id.edit_namecard_company);
        card.department = text(R.id.edit_namecard_department);
        card.jobTitle = text(R.id.edit_namecard_job);
        card.defaultPhone = text(R.id.edit_namecard_phone);
        officePhone.value = text(R.id.edit_namecard_office_phone);
        // The whole card, custom remarks included, is serialised with a fresh Gson. Only success
        // closes the screen with RESULT_OK; a failure shows the server's message and keeps the
        // edits on screen.
        NetManager.getInstance().sendRequest(new JSONRequest("openaccess/user/saveCustomCardInfo", new Gson().toJson(card),
                new Response.Listener<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        ToastUtils.show(EditMyNameCardActivity.this, exception.getErrorMessage());
                    }
                }));
    }
}
