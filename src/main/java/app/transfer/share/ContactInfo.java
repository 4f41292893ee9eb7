/*
 * Serializable record for one contact: a display name, its phone numbers and a nickname held in
 * note. toJson emits only name and phones, under the keys "name" and "phone", so the note is not
 * sent.
 */
package app.transfer.share;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ContactInfo implements Serializable
{

    public String name;

    public List<String> phones = new ArrayList<>();

    public String note;

    public String toJson(){
        Map<String,Object> obj = new HashMap<>();
        obj.put("name",name);
        obj.put("phone",phones);
        JSONObject jsonObject = new JSONObject(obj);
        return jsonObject.toString();
    }

    @Override
    public boolean equals(Object other)
    {
        // Two contacts are equal when their toString texts match, so name, phones and note must
        // all agree.
        return this.toString().equals(other.toString());
    }

    @Override
    public String toString()
    {
        return "{name:"+name+", phone:" +  phones.toString() + ", note:"+ note+'}';
    }
}
