/*
 * Holds one parsed IMAP list as a plain ArrayList of elements. It offers typed getters by position
 * and lookups by key, where a key's value is the element right after it. All key matching goes
 * through ImapUtils.isEqual. Dates are tried against four shared formats in turn, each under that
 * format's own lock.
 */
package cn.cj.pe.f.store;

import cn.cj.pe.mail.MessagingException;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class ImapList extends ArrayList<Object>
    {
        private static Date parseImapDate(String date) throws MessagingException
        {
            try
            {
                // A null input returns null without trying any format.
                if (date == null)
                {
                    return null;
                }

                return parseAnyDate(date);
            }
            catch (ParseException pe)
            {
                // Only a ParseException is wrapped here, and the message keeps the original text.
                throw new MessagingException("Unable to parse IMAP datetime '" + date + "' ", pe);
            }
        }

        // Tries each known date format in turn
        private static Date parseAnyDate(String date) throws ParseException
        {
            Date returnValue = null;

            try
            {
                // Each shared format is used while its monitor is held, so concurrent callers do
                // not parse with it at the same time. An exception of any type moves on to the
                // next format.
                synchronized (ImapUtils.dateFormat1)
                {
                    returnValue = ImapUtils.dateFormat1.parse(date);
                }
            }
            catch (Exception e1)
            {
                try
                {
                    synchronized (ImapUtils.dateFormat2)
                    {
                        returnValue = ImapUtils.dateFormat2.parse(date);
                    }
                }
                catch (Exception e2)
                {
                    try
                    {
                        synchronized (ImapUtils.dateFormat3)
                        {
                            returnValue = ImapUtils.dateFormat3.parse(date);
                        }
                    }
                    catch (Exception e3)
                    {
                        // The last format has no catch: if none of the four accepts the string,
                        // the fourth format's exception propagates.
                        synchronized (ImapUtils.dateFormat4)
                        {
                            returnValue = ImapUtils.dateFormat4.parse(date);
                        }
                    }
                }
            }

            return returnValue;
        }

        public final ImapList getList(int index)
        {
            // Fails with ClassCastException when the element is not a nested list.
            return (ImapList) get(index);
        }

        public final Date getDate(Object prefix) throws MessagingException
        {
            // The following element is converted with String.valueOf, so a missing key yields the
            // text "null" rather than null, and that text reaches the parsers.
            return parseImapDate(getStringAfter(prefix));
        }

        public final Object getObject(int index)
        {
            return get(index);
        }

        public final Object getAfter(Object prefix)
        {
            // Stops one element before the end so that get(i + 1) is in range; for [UID, 42],
            // getAfter("UID") returns 42. A key that is the last element is never matched, and an
            // absent key gives null.
            for (int i = 0, count = size() - 1; i < count; i++)
            {
                if (ImapUtils.isEqual(get(i), prefix))
                {
                    return get(i + 1);
                }
            }

            return null;
        }

        public final ImapList getListAfter(Object prefix)
        {
            return (ImapList) getAfter(prefix);
        }

        public final String getString(int ix)
        {
            return String.valueOf(get(ix));
        }

        public final long getLong(int ix)
        {
            return Long.parseLong(getString(ix));
        }

        public final String getStringAfter(Object prefix)
        {
            return String.valueOf(getAfter(prefix));
        }

        public final int getInt(int ix)
        {
            // Commas are stripped first, so "1,234" gives 1234; getIntAfter does not strip them.
            return Integer.parseInt(getString(ix).replace(",", ""));
        }

        public final int getIntAfter(Object prefix)
        {
            return Integer.parseInt(getStringAfter(prefix));
        }

        public final boolean hasKey(Object key)
        {
            if (key != null)
            {
                // Same bound as getAfter: a key present only as the last element is reported
                // absent.
                for (int i = 0, count = size() - 1; i < count; i++)
                {
                    if (ImapUtils.isEqual(key, get(i)))
                    {
                        return true;
                    }
                }
            }

            return false;
        }

        public final int indexOfKey(Object key)
        {
            for (int i = 0, count = size() - 1; i < count; i++)
            {
                if (ImapUtils.isEqual(key, get(i)))
                {
                    return i;
                }
            }

            // Unlike getAfter, an absent key, or one only at the last position, throws instead of
            // returning a sentinel.
            throw new IllegalArgumentException(
                    "getKeyIndex() only works for keys that are in the collection.");
        }
    }
