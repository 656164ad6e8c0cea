/*
 * Edits a goods tag's brand, name, currency and price, then returns the GoodsTagModel to the
 * caller. The model comes from the MODEL extra, or is created new, and initCurrency is then called
 * on it. Brand, name and currency are not typed here: a tap opens BigCircleSearchTagActivity with
 * the model and a type code, and onActivityResult swaps in the returned model and refreshes the
 * fields. The price is read from its text field only when done is tapped. Cancel, back and a tap
 * on layoutInput all end with RESULT_CANCELED.
 */
package com.seltanex.street.BigCircle.UIForPublish;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.seltanex.street.BigCircle.models.CircleSubject;
import com.seltanex.street.R;
import com.seltanex.street.controls.GoodsInfoInputLayout;
import com.seltanex.street.models.GoodsTagModel;
import com.seltanex.street.views.impl.activity.BaseActivity;

public class GoodsInfoInputActivity extends BaseActivity implements View.OnClickListener {
    public static final String SUBJECT = "subject";
    private CircleSubject subject;

    public static final String MODEL = "model";
    public GoodsTagModel model;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        subject = (CircleSubject) getIntent().getSerializableExtra(SUBJECT);
        if(getIntent().hasExtra(MODEL)) {
            model = (GoodsTagModel) getIntent().getSerializableExtra(MODEL);
        } else
            model = new GoodsTagModel();
        // The null check covers a MODEL extra that is present but holds null; when the extra is
        // missing, a fresh model is created instead.
        if(model != null)
            model.initCurrency();
    }

    @Override
    public int onCreateBase() {
        return R.layout.bigcircle_goods_info_input;
    }

    public GoodsInfoInputLayout layoutBrand, layoutName, layoutCurrency, layoutPrice;
    public TextView tvCancel, tvDone;

    @Override
    protected void initActivityBaseView() {
        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
        layoutBrand = (GoodsInfoInputLayout) findViewById(R.id.layoutBrand);
        layoutName = (GoodsInfoInputLayout) findViewById(R.id.layoutName);
        layoutCurrency = (GoodsInfoInputLayout) findViewById(R.id.layoutCurrency);
        layoutPrice = (GoodsInfoInputLayout) findViewById(R.id.layoutPrice);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvDone = (TextView) findViewById(R.id.tvDone);

        layoutBrand.setOnClickListener(this);
        layoutName.setOnClickListener(this);
        layoutCurrency.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvDone.setOnClickListener(this);

        findViewById(R.id.layoutInput).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        refreshModel();
        // Price is filled only here, because refreshModel leaves it alone. As a result, a tag
        // returned by the search screen never overwrites a price the user is typing.
        if(model != null)
            layoutPrice.setContent(model.getPrice());
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void loadDataOnCreate() {

    }

    public void refreshModel() {
        if(model != null) {
            layoutBrand.setContent(model.getBrand());
            layoutName.setContent(model.getName());
            layoutCurrency.setContent(model.getCurrencyDisplay());
            // Done stays disabled while either brand or name is empty, so a model can only be
            // returned once both are set.
            if(TextUtils.isEmpty(model.getName()) || TextUtils.isEmpty(model.getBrand()))
                tvDone.setEnabled(false);
            else
                tvDone.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Each type code is also the request code: 0 for brand, 1 for name and 2 for currency.
        // onActivityResult checks for 2 so it can move focus to the price after a currency is
        // chosen.
        final int TYPE_BRAND = 0, TYPE_NAME = 1, TYPE_CURRENCY = 2;
        int TYPE = TYPE_BRAND;
        Intent intent = new Intent(this, BigCircleSearchTagActivity.class);
        switch (v.getId()) {
            case R.id.tvCancel:
                setResult(RESULT_CANCELED);
                finish();
                return;
            case R.id.layoutBrand:
                TYPE = TYPE_BRAND;
                break;
            case R.id.layoutName:
                TYPE = TYPE_NAME;
                break;
            case R.id.layoutCurrency:
                TYPE = TYPE_CURRENCY;
                break;
            case R.id.tvDone:
                // The typed price is copied into the model only at this point, so the returned
                // model carries it. Cancelling discards the price.
                model.setPrice(layoutPrice.txtContent.getText().toString());
                Intent rData = new Intent();
                rData.putExtra(MODEL, model);
                setResult(RESULT_OK, rData);
                finish();
                return;
        }
        intent.putExtra("tag", model);
        intent.putExtra("id", TYPE);
        startActivityForResult(intent, TYPE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK is checked first, so data is never touched for a non-OK result. A result whose
        // "tag" extra is missing or is not a GoodsTagModel keeps the current model unchanged.
        if(resultCode == RESULT_OK && data.hasExtra("tag") && (data.getSerializableExtra("tag") instanceof GoodsTagModel)) {
            model = (GoodsTagModel) data.getSerializableExtra("tag");
            refreshModel();
            if(requestCode == 2)
                layoutPrice.requestTXTFocus();
        }
    }
}
