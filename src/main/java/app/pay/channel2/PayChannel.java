/*
 * Plain data holder for one payment channel: its name, label, description, status and payment
 * items. PayChannelFilter classifies a channel only by its label, compared without regard to case,
 * so the label decides which filters remove or select it.
 */
package app.pay.channel2;

import java.util.List;

public class PayChannel {

    public String name, label, description;
    public int status;
    public List<PayItem<?>> items;

    public PayChannel() {
        // New channels start with status 0 until setStatus changes it.
        status = 0;
    }

    public List<PayItem<?>> getItems() {
        return items;
    }

    public void setStatus(int i) {
        status = i;
    }

    public void setLabel(String s) {
        label = s;
    }

    public void setItems(List<PayItem<?>> lst) {
        items = lst;
    }

    public int getStatus() {
        return status;
    }

    public void setName(String s) {
        name = s;
    }

    public String getLabel() {
        return label;
    }

    public void setDescription(String s) {
        description = s;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
