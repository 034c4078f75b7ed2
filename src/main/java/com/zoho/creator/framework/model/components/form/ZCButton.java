package com.zoho.creator.framework.model.components.form;

import com.zoho.creator.framework.model.components.form.rules.ZCRule;

/**
 * A button of a form (submit, reset, cancel, or a custom button of a stateless form): its label,
 * link name and kind, the form it belongs to, its state and the rule that shows, hides or
 * disables it.
 */
public class ZCButton {

    private final String name;
    private final String linkName;
    private final ZCButtonType buttonType;
    private ZCForm form = null;
    private ZCRule buttonRule = null;
    private boolean hidden = false;
    private boolean disabled = false;
    private boolean buttonClickDisabled = false;
    private boolean reBuildRequired = false;

    public ZCButton(String name, String linkName, ZCButtonType buttonType) {
        this.name = name;
        this.linkName = linkName;
        this.buttonType = buttonType;
    }

    public String getName() {
        return name;
    }

    public String getLinkName() {
        return linkName;
    }

    public ZCButtonType getButtonType() {
        return buttonType;
    }

    public ZCForm getForm() {
        return form;
    }

    public void setForm(ZCForm form) {
        this.form = form;
    }

    public ZCRule getButtonRule() {
        return buttonRule;
    }

    public void setButtonRule(ZCRule buttonRule) {
        this.buttonRule = buttonRule;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean getHidden() {
        return hidden;
    }

    public boolean getDisabled() {
        return disabled;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    /**
     * Set when a rule changed the button, so the screen draws it again.
     */
    public boolean getReBuildRequired() {
        return reBuildRequired;
    }

    public void setReBuildRequired(boolean reBuildRequired) {
        this.reBuildRequired = reBuildRequired;
    }

    public boolean isButtonClickDisabled() {
        return buttonClickDisabled;
    }

    public void setButtonClickDisabled(boolean buttonClickDisabled) {
        this.buttonClickDisabled = buttonClickDisabled;
    }
}
