/*
 * Parcelable search description whose nested SearchCondition holds one immutable field, operator
 * and value triple. A condition is written as its value followed by the ordinals of its operator
 * and field, and SearchConditionCreator reads it back through the (Parcel, byte) constructor.
 */
package cn.cj.pe.search;

import android.os.Parcel;
import android.os.Parcelable;

public interface SearchSpecification extends Parcelable
{

    public static class SearchCondition implements Parcelable {

        public static final Creator<SearchCondition> CREATOR = new SearchConditionCreator();

        public SearchCondition(SearchField field, MatchOperator operator, String value)
        {
            this.value = value;
            this.operator = operator;
            this.field = field;
        }

        private SearchCondition(Parcel in) {
            value = in.readString();
            // Ordinals are mapped back through values(), so reordering MatchOperator or
            // SearchField changes what parcels decode to, and an ordinal beyond the constants
            // throws ArrayIndexOutOfBoundsException.
            operator = MatchOperator.values()[in.readInt()];
            field = SearchField.values()[in.readInt()];
        }

        // Package-private entry point for SearchConditionCreator
        SearchCondition(Parcel in, byte unused) {
            this(in);
        }

        /**
         * All three fields are final, so a new instance with the same values is a full copy; clone
         * returns it without calling Object.clone.
         */
        public final SearchCondition copy()
        {
            return new SearchCondition(field, operator, value);
        }

        @Override
        public Object clone()
        {
            return copy();
        }

        public final String value;
        public final MatchOperator operator;
        public final SearchField field;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o)
        {
            if (o instanceof SearchCondition == false)
            {
                return false;
            }

            SearchCondition sc = (SearchCondition)o;
            // Conditions match only when all three parts agree: (EQUALS, FOLDER, "A") equals
            // another (EQUALS, FOLDER, "A") but not (CONTAINS, FOLDER, "A").
            return (sc.operator == this.operator
                    && sc.field == this.field
                    && sc.value.equals(this.value));
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(value);
            dest.writeInt(operator.ordinal());
            dest.writeInt(field.ordinal());
        }
    }

}
