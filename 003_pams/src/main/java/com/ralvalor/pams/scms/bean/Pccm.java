/*
 * Decides whether one more card of a given type may be issued, given the types already issued,
 * using a rule string whose characters are type codes and whose '|'-separated groups each allow
 * one card. init normalises the rule and returns null when there is no limit. judgeResult rebuilds
 * the per-type counters and groups from the rule, then replays each earlier card by decrementing
 * its counter. After each replay it drops any group holding a type whose counter reached zero and
 * recounts from the surviving groups. Counters are shared TNum objects, so a change made through
 * the type map is seen by every group item of that type.
 */
package com.ralvalor.pams.scms.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Pccm: card application limit algorithm.
 *
 */
public class Pccm {

    private static final Logger LOGGER = LoggerFactory.getLogger(Pccm.class);

    private String config;
    private Map<String, TypeItem> types;
    private List<TGroup> groups;
    private int max;

    /**
     * Static, so it is shared by all instances and replaced on every init call; it is only used to
     * print type names in debug logs.
     */
    private static Map<String, String> cardTypeName;

    //不允许直接初始化
    private Pccm(String config) {
        this.config = config;
    }

    /**
     * 工厂方法，根据配置参数初始化该算法。
     * 配置规则：配置规则中的字符为卡类型参数。
     * "|"分割组，最多允许申请的卡片数量为组的数量。
     *
     * <b>不限制</b>
     * 不输入配置规则，或规则为：unlimited，此时返回 null
     */
    public static Pccm init(String config, Map<String, String> typeName) {
        // A null return stands for no limit.
        if (config == null || "".equals(config) || "unlimited".equals(config)) {
            return null;
        }

        //去除空白字符
        config = config.replaceAll("\\s", "");
        // Only one leading and one trailing '|' are removed; empty segments left inside the rule
        // are skipped later by getGroups.
        if (config.startsWith("|")) {
            config = config.substring(1);
        }
        if (config.endsWith("|")) {
            config = config.substring(0, config.length() - 1);
        }
        if (typeName != null) {
            cardTypeName = typeName;
        } else {
            cardTypeName = new HashMap<String, String>();
            cardTypeName.put("1", "SIM");
            cardTypeName.put("2", "usbKey");
            cardTypeName.put("3", "TF");
            cardTypeName.put("4", "ACE");
            cardTypeName.put("6", "贴膜卡");
            cardTypeName.put("9", "软证书");
        }
        return new Pccm(config);
    }

    /**
     * 判断申请是否在配置范围内。
     * @param already 已申请的卡类型。
     * @param target 该次申请的卡类型。
     * @return 能否申请成功。
     */
    public boolean judgeResult(String[] already, String target) {

        // prepare rebuilds types, groups and max from config on every call, so nothing from an
        // earlier judgment carries over.
        if (!prepare(already, target)) {
            return false;
        }

        //计算各类卡片剩余数量
        int pastTimes = already.length;
        // Example with config "12|13": the counts are 1→2, 2→1 and 3→1, and max is 2. Replaying
        // already {"2"} drops type 2 to 0, so group "12" is removed. reCalculate(1) then recounts
        // from "13" to 1→1, 3→1 and 2→0, so target "3" passes and target "2" fails.
        for (int i = 1; i <= pastTimes; i++) {
            String pastType = already[i - 1];
            TypeItem item = types.get(pastType);
            // Types absent from the rule are skipped here, although they still counted against max
            // in prepare.
            if (item != null) {
                item.num.subtract();
                //剔除已不可用的分组并重新计算
                List<TGroup> newGroups = new ArrayList<TGroup>();
                for (TGroup group : groups) {
                    if (!group.isGroupWeedOut()) {
                        newGroups.add(group);
                    }
                }
                groups = newGroups;
                // The cap is the number of groups minus the cards replayed so far.
                reCalculate(max - i);
            }
        }

        TypeItem item = types.get(target);
        int chance = item.num.num;
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("本次申请 {} 已经超出允许数量范围", cardTypeName.get(target));
        }
        return chance > 0;
    }

    private boolean prepare(String[] already, String target) {
        // This is a substring test on the whole rule string.
        if (!config.contains(target)) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("本次申请 {} 不在允许范围", cardTypeName.get(target));
            }
            return false;
        }

        //初始化
        types = initTypes();
        // types must be built before groups, because makeGroup links each group item to the
        // counter already held in types.
        groups = getGroups();
        max = getMax();

        // Each group allows one card, so once there are as many earlier cards as groups, the
        // request is refused.
        if (already.length >= max) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("本次申请 {} 已经超过最大允许数量[{}]:{}",
                        cardTypeName.get(target), max, already.length);
            }
            return false;
        }

        return true;
    }

    /**
     * Sets each type's count to the number of its occurrences in the remaining groups, then caps
     * it at opportunities; types found in no remaining group end at zero.
     */
    private void reCalculate(int opportunities) {

        //初始化types
        Set<Map.Entry<String, TypeItem>> entries = types.entrySet();
        for (Map.Entry<String, TypeItem> entry : entries) {
            entry.getValue().num.restore();
        }

        //剩余数量
        for (TGroup group : groups) {
            List<TypeItem> items = group.items;
            for (TypeItem item : items) {
                String type = item.type;
                TypeItem itemInTypes = types.get(type);
                itemInTypes.num.add();
            }
        }

        //设置最大值为 opportunities
        Set<Map.Entry<String, TypeItem>> entries2 = types.entrySet();
        for (Map.Entry<String, TypeItem> entry : entries2) {
            int num = entry.getValue().num.num;
            if (num > opportunities) {
                entry.getValue().num.num = opportunities;
            }
        }

    }

    //初始化types
    private Map<String, TypeItem> initTypes() {
        // Counts how often each character appears outside the separators; for example, "12|13"
        // gives 1→2, 2→1 and 3→1.
        Map<String, TypeItem> typeItemMap = new HashMap<String, TypeItem>();
        int length = config.length();
        for (int i = 0; i < length; i++) {
            char c = config.charAt(i);
            if (c == '|') {
                continue;
            }
            String s = String.valueOf(c);
            TypeItem typeItem = typeItemMap.get(s);
            if (typeItem == null) {
                //add
                typeItem = new TypeItem(s, new TNum(1));
                typeItemMap.put(s, typeItem);
            } else {
                typeItem.num.add();
            }
        }

        return typeItemMap;
    }

    private List<TGroup> getGroups() {
        List<TGroup> tGroups = new ArrayList<TGroup>();

        String[] split = config.split("\\|");
        for (String gString : split) {
            // Consecutive separators produce empty segments, which do not become groups and do not
            // raise max.
            if ("".equals(gString)) {
                continue;
            }

            TGroup group = new TGroup();
            makeGroup(gString, group);
            tGroups.add(group);
        }

        return tGroups;
    }

    private void makeGroup(String gString, TGroup group) {
        int length = gString.length();
        for (int i = 0; i < length; i++) {
            char c = gString.charAt(i);
            String type = String.valueOf(c);

            // The item reuses the TNum object from types instead of creating a new one, so the map
            // and every group stay in step.
            group.items.add(new TypeItem(type, types.get(type).num));
        }
    }

    private int getMax() {
        return groups.size();
    }

    private static class TGroup {

        private List<TypeItem> items = new ArrayList<TypeItem>();

        /**
         * A group is dropped as soon as any one of its types has a zero counter.
         */
        private boolean isGroupWeedOut() {
            for (TypeItem item : items) {
                if (item.num.num == 0) {
                    return true;
                }
            }
            return false;
        }
    }

    private static class TypeItem {
        private String type;
        private TNum num;

        private TypeItem(String type, TNum tNum) {
            this.type = type;
            this.num = tNum;
        }
    }

    private static class TNum {
        private int num;

        private TNum(int num) {
            this.num = num;
        }

        private void add() {
            num++;
        }

        private void subtract() {
            num--;
        }

        /**
         * Resets the counter to zero, not to its starting value.
         */
        private void restore() {
            num = 0;
        }
    }
}
