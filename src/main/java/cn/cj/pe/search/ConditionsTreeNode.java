package cn.cj.pe.search;

import android.os.Parcel;
import android.os.Parcelable;

import cn.cj.pe.search.SearchSpecification.SearchCondition;

import java.util.HashSet;

/**
 * A node of a search's condition tree: a leaf holds a condition, an inner node joins its two
 * children with AND or OR.
 */
public class ConditionsTreeNode implements Parcelable {
	public static final Parcelable.Creator<ConditionsTreeNode> CREATOR = new ConditionsTreeNodeCreator();

	public ConditionOperator value;
	public SearchCondition condition;
	public ConditionsTreeNode left;
	public ConditionsTreeNode right;

	public ConditionsTreeNode(SearchCondition condition) {
		this.value = ConditionOperator.CONDITION;
		this.condition = condition;
	}

	private ConditionsTreeNode(ConditionsTreeNode left, ConditionOperator op, ConditionsTreeNode right) {
		this.value = op;
		this.left = left;
		this.right = right;
	}

	// Package-private entry point for ConditionsTreeNodeCreator
	ConditionsTreeNode(Parcel in, byte unused) {
		value = ConditionOperator.values()[in.readInt()];
		condition = in.readParcelable(SearchCondition.class.getClassLoader());
		left = in.readParcelable(ConditionsTreeNode.class.getClassLoader());
		right = in.readParcelable(ConditionsTreeNode.class.getClassLoader());
	}

	/** A new root joining this tree and the other with AND. */
	public ConditionsTreeNode and(ConditionsTreeNode other) {
		return new ConditionsTreeNode(this, ConditionOperator.AND, other);
	}

	/** A new root joining this tree and the other with OR. */
	public ConditionsTreeNode or(ConditionsTreeNode other) {
		return new ConditionsTreeNode(this, ConditionOperator.OR, other);
	}

	public SearchCondition getCondition() { return condition; }

	public ConditionsTreeNode cloneTree() {
		if (value == ConditionOperator.CONDITION) return new ConditionsTreeNode(condition.copy());
		return new ConditionsTreeNode(left.cloneTree(), value, right.cloneTree());
	}

	public HashSet<ConditionsTreeNode> getLeafSet() {
		HashSet<ConditionsTreeNode> leaves = new HashSet<ConditionsTreeNode>();
		if (value == ConditionOperator.CONDITION) {
			leaves.add(this);
		} else {
			leaves.addAll(left.getLeafSet());
			leaves.addAll(right.getLeafSet());
		}
		return leaves;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(value.ordinal());
		dest.writeParcelable(condition, flags);
		dest.writeParcelable(left, flags);
		dest.writeParcelable(right, flags);
	}
}
