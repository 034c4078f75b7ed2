package com.zoho.creator.framework.model.connection;

import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCForm;

import java.util.List;

/**
 * The form of authentication parameters a connection asks for before it is authorized, with the
 * RSA public key (modulus, exponent) its values are sent under.
 */
public class ZCConnectionForm extends ZCForm {

    private String modulus = "";
    private String exponent = "";

    public ZCConnectionForm(List<ZCField> fields) {
        super(null, null, null, null, null);
        for (ZCField field : fields) {
            addField(field);
        }
    }

    public String getModulus() {
        return modulus;
    }

    public void setModulus(String modulus) {
        this.modulus = modulus;
    }

    public String getExponent() {
        return exponent;
    }

    public void setExponent(String exponent) {
        this.exponent = exponent;
    }
}
