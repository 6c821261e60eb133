/*
 * Collects a named search: account UUIDs, a notified flag and a tree of conditions. The tree's
 * root grows by AND (addCondition with a field, and, setFolder) or by OR (addConditionNode,
 * addCondition with a SearchCondition). Each added condition's leaf set is also kept in nodes,
 * which getFolderNames and getSearchText scan instead of walking the tree. An empty account set
 * means every account. The search crosses a Parcel in the fixed order writeToParcel uses, and
 * clone copies the tree and rebuilds nodes from it.
 */
package cn.cj.pe.search;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class is essentially a container for all the information necessary to
 * perform a search.
 */
public class LocalSearch implements SearchSpecification
{

    private String name;
    private boolean notified = false;
    /**
     * Empty means all accounts; see addAccount and getAccountUuids.
     */
    private HashSet<String> accountUuids = new HashSet<String>();

    private ConditionsTreeNode rootNode = null;
    /**
     * Flat set of the nodes from getLeafSet of every condition added, kept next to rootNode so
     * lookups need not walk the tree; rebuilt from the root when parceled or cloned.
     */
    private HashSet<ConditionsTreeNode> nodes = new HashSet<ConditionsTreeNode>();
    private boolean integrated;

    public LocalSearch()
    {
    }

    public LocalSearch(String name)
    {
        this.name = name;
    }

    /**
     * Used by clone: nodes is recomputed from the given root's leaves, so it matches the copied
     * tree rather than the source's set.
     */
    private LocalSearch(String name, ConditionsTreeNode rootNode, boolean integrated)
    {
        this(name);
        this.rootNode = rootNode;
        this.integrated = integrated;
        nodes = new HashSet<ConditionsTreeNode>();
        if (this.rootNode != null)
        {
            nodes.addAll(this.rootNode.getLeafSet());
        }
    }

    public static final Parcelable.Creator<LocalSearch> CREATOR = new LocalSearchCreator();

    /**
     * Reads fields in the order writeToParcel writes them (name, integrated, notified, accounts,
     * root); changing one side alone misreads every later field.
     */
    public LocalSearch(Parcel in)
    {
        name = in.readString();
        integrated = in.readByte() == 1;
        notified = in.readByte() == 1;

        ArrayList<String> accounts = in.createStringArrayList();
        accountUuids.addAll(accounts);
        rootNode = in.readParcelable(LocalSearch.class.getClassLoader());
        // With no root, nodes stays empty.
        nodes = new HashSet<ConditionsTreeNode>();
        if (rootNode != null)
        {
            nodes.addAll(rootNode.getLeafSet());
        }
    }
    
    /**
     * Adds the condition to the root node; returns the new root node,
     * or null if the node could not be built.
     */
    private ConditionsTreeNode appendCondition(SearchCondition condition)
    {
        try
        {
            ConditionsTreeNode new_root_node = new ConditionsTreeNode(condition);
            nodes.addAll(new_root_node.getLeafSet());
            if (rootNode == null)
            {
                rootNode = new_root_node;
            } else
            {
                // For a search holding only folder X, adding subject Y makes the root the AND of
                // those two conditions.
                rootNode = rootNode.and(new_root_node);
            }
            return rootNode;
        } catch (Exception e)
        {
            // Any exception while building or joining is swallowed; callers get null and must
            // handle it.
            return null;
        }
    }

    public final ConditionsTreeNode addConditionNode(SearchCondition condition)
    {
        try
        {
            ConditionsTreeNode new_root_node = new ConditionsTreeNode(condition);
            nodes.addAll(new_root_node.getLeafSet());
            if (rootNode == null)
            {
                rootNode = new_root_node;
            } else
            {
                rootNode = rootNode.or(new_root_node);
            }
            return rootNode;
        } catch (Exception e)
        {
            return null;
        }
    }

    public final List<String> getFolderNames()
    {
        List<String> result = new ArrayList<String>();
        for (ConditionsTreeNode node : nodes)
        {
            // Only FOLDER leaves compared with EQUALS count, so a NOT_EQUALS folder condition is
            // not listed.
            if (node.condition.field == SearchField.FOLDER &&
                    node.condition.operator == MatchOperator.EQUALS)
            {
                result.add(node.condition.value);
            }
        }
        return result;
    }

    public final void addCondition(SearchField field, String value, MatchOperator operator)
    {
        appendCondition(new SearchCondition(field, operator, value));
    }

    /**
     * ORs the condition with the conditions so far, as addConditionNode does.
     */
    public final void addCondition(SearchCondition condition)
    {
        addConditionNode(condition);
    }

    /**
     * ANDs the condition with the conditions so far, as addCondition(field, value, operator) does.
     */
    public final void and(SearchField field, String value, MatchOperator operator)
    {
        addCondition(field, value, operator);
    }

    /**
     * A new search has not been reported to its listener yet.
     */
    public final void applyDefaults()
    {
        notified = false;
    }

    public final void addAccountUuid(String uuid)
    {
        addAccount(uuid);
    }

    public final void addFolder(String folderName)
    {
        setFolder(folderName);
    }

    /**
     * Limits the search to the folder, as setFolder does.
     */
    public final void addAllowedFolder(String folderName)
    {
        setFolder(folderName);
    }

    public final void addAccount(String uuid)
    {
        // The literal "allAccounts" clears the set, widening the search back to all accounts
        // rather than adding a UUID; uuid must not be null, since equals is called on it.
        if (uuid.equals("allAccounts"))
        {
            accountUuids.clear();
        } else
        {
            accountUuids.add(uuid);
        }

    }

    /**
     * Returns the live set, not a copy. It is empty for a search without conditions.
     */
    public final Set<ConditionsTreeNode> getNodes()
    {
        return nodes;
    }

    public final void setFolder(String folderName)
    {
        // Joins FOLDER EQUALS folderName to the existing conditions with AND: setFolder("A") then
        // setFolder("B") requires both, and getFolderNames lists A and B.
        rootNode = appendCondition(new SearchCondition(SearchField.FOLDER, MatchOperator.EQUALS, folderName));
    }

    public final String getSearchText()
    {
        if (nodes != null)
        {
            // HashSet order is unspecified, so with several subject, sender or to conditions the
            // value of any one of them may be returned.
            for (ConditionsTreeNode node : nodes)
            {
                if (node.getCondition().field == SearchField.SUBJECT
                        || node.getCondition().field == SearchField.SENDER
                        || node.getCondition().field == SearchField.TO)
                {
                    return node.getCondition().value;
                }
            }
        }
        return null;
    }

    @Override
    public Object clone()
    {
        ConditionsTreeNode rootnode = null;
        if (rootNode != null)
        {
            // The root is replaced by cloneTree's result, and the private constructor then
            // rebuilds nodes from that tree.
            rootnode = rootNode.cloneTree();
        }
        LocalSearch clonedSearch = new LocalSearch(name, rootnode, integrated);
        clonedSearch.notified = notified;
        // The account set is copied, so adding accounts to the clone leaves this search unchanged.
        clonedSearch.accountUuids = new HashSet<String>(accountUuids);

        return clonedSearch;
    }

    public final String getName()
    {
        // A null name is reported as an empty string.
        return (name == null) ? "" : name;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public final boolean isNotified()
    {

        return notified;
    }

    public final void clearNotified()
    {
        notified = false;
    }

    public final String[] getAccountUuids()
    {
        String[] uuids = null;
        // An empty set yields the single marker "allAccounts", the same string addAccount treats
        // as all accounts, so passing the result back through addAccount keeps the meaning.
        if (accountUuids.size() == 0)
        {
            uuids = new String[] { "allAccounts" };
        } else
        {
            uuids = new String[accountUuids.size()];
            accountUuids.toArray(uuids);
        }
        return uuids;
    }

    public final boolean isAllAccounts()
    {
        return accountUuids.size() == 0;
    }

    public final ConditionsTreeNode getRootNode()
    {
        return rootNode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(name);
        dest.writeByte((byte) (integrated ? 1 : 0));
        dest.writeByte((byte) (notified ? 1 : 0));
        // The set is written as a list and read back into a HashSet, so its order is not kept.
        dest.writeStringList(new ArrayList<String>(accountUuids));
        dest.writeParcelable(rootNode, flags);
    }
}
