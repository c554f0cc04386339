/*
 * Reads positional string arguments from a list and converts them to booleans or integers, falling
 * back to a caller default when the argument is absent or not a whole number.
 */
package app.params;

import android.text.TextUtils;

import java.util.ArrayList;

public class ArgReader {

    public ArrayList<String> values=null;
    public int count=0;

    public ArgReader(int _count, ArrayList<String>  _values){
        this.values=null;
    }

    public final String getString(int index)
    {
        String value=null;
        // Only indexes below count are read; with count 3, index 2 returns the third value and
        // index 3 returns null.
        if(this.count>0)
        {
            int leftcount=this.count-1;
            if(leftcount>=index)
                value=this.values.get(index);
        }
        return value;
    }

    public boolean getBoolean(int index, boolean defval)
    {
        String  strval = getString(index);
        boolean retval = defval;
        if( !TextUtils.isEmpty(strval))
        {
            try
            {
                int value = Integer.valueOf(strval);
                // Numeric flags: 0 is false and any other integer is true; text such as "true"
                // fails to parse, so the default is returned.
                if(value == 0)
                    retval = false;
                else
                    retval = true;
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        return retval;
    }

    public int getInt(int index, int defval)
    {
        String  strval = getString(index);
        int retval = defval;
        if( !TextUtils.isEmpty(strval))
        {
            try
            {
                retval = Integer.valueOf(strval);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        return retval;
    }

}
