/*
 * Groups operator names into fixed, membership-only sets so validation code can classify a
 * condition's query name by string. Each constant is an anonymous implementation holding its own
 * HashSet, filled from the getQueryName values of PredicateQueryType, RelationType,
 * PaginateQueryType and AggregateQueryType. Lookups compare names exactly, and a name absent from
 * a set, including null, returns false.
 */
package com.huawei.agconnect.cloud.database;

import java.util.HashSet;
import java.util.Set;

interface QueryNameSets {
    /**
     * Returns true only when the given name is one of the set's entries.
     */
    boolean contains(String queryName);

    /**
     * Holds the generic order-by name, equality, the four range comparisons, the limit condition,
     * and all four relation names.
     */
    QueryNameSets conditionQueryNames = new QueryNameSets() {
        // The double-brace initializer creates an anonymous HashSet subclass whose instance block
        // runs these adds when it is constructed.
        private final Set<String> names = new HashSet<String>() {
            {
                add(PredicateQueryType.ORDER_BY.getQueryName());
                add(PredicateQueryType.EQUAL_TO.getQueryName());
                add(PredicateQueryType.LIMIT_CONDITION.getQueryName());
                add(PredicateQueryType.LESS_THAN.getQueryName());
                add(PredicateQueryType.LESS_THAN_OR_EQUAL_TO.getQueryName());
                add(PredicateQueryType.GREATER_THAN.getQueryName());
                add(PredicateQueryType.GREATER_THAN_OR_EQUAL_TO.getQueryName());
                add(RelationType.AND.getQueryName());
                add(RelationType.OR.getQueryName());
                add(RelationType.BEGIN_GROUP.getQueryName());
                add(RelationType.END_GROUP.getQueryName());
            }
        };

        @Override
        public boolean contains(String queryName) {
            return names.contains(queryName);
        }
    };

    /**
     * Holds equality plus the four range comparisons; not-equal is absent here, unlike in
     * rangeQueryNames.
     */
    QueryNameSets comparisonQueryNames = new QueryNameSets() {
        private final Set<String> names = new HashSet<String>() {
            {
                add(PredicateQueryType.EQUAL_TO.getQueryName());
                add(PredicateQueryType.LESS_THAN.getQueryName());
                add(PredicateQueryType.LESS_THAN_OR_EQUAL_TO.getQueryName());
                add(PredicateQueryType.GREATER_THAN.getQueryName());
                add(PredicateQueryType.GREATER_THAN_OR_EQUAL_TO.getQueryName());
            }
        };

        @Override
        public boolean contains(String queryName) {
            return names.contains(queryName);
        }
    };

    /**
     * Holds the four relation names: AND and OR join conditions, while BEGIN_GROUP and END_GROUP
     * bracket a group.
     */
    QueryNameSets relationQueryNames = new QueryNameSets() {
        private final Set<String> names = new HashSet<String>() {
            {
                add(RelationType.AND.getQueryName());
                add(RelationType.OR.getQueryName());
                add(RelationType.BEGIN_GROUP.getQueryName());
                add(RelationType.END_GROUP.getQueryName());
            }
        };

        @Override
        public boolean contains(String queryName) {
            return names.contains(queryName);
        }
    };

    /**
     * Holds every value-testing operator: the six comparisons including not-equal, IN, the three
     * string-match operators, and both null checks.
     */
    QueryNameSets predicateQueryNames = new QueryNameSets() {
        private final Set<String> names = new HashSet<String>() {
            {
                add(PredicateQueryType.EQUAL_TO.getQueryName());
                add(PredicateQueryType.NOT_EQUAL_TO.getQueryName());
                add(PredicateQueryType.GREATER_THAN.getQueryName());
                add(PredicateQueryType.GREATER_THAN_OR_EQUAL_TO.getQueryName());
                add(PredicateQueryType.LESS_THAN.getQueryName());
                add(PredicateQueryType.LESS_THAN_OR_EQUAL_TO.getQueryName());
                add(PredicateQueryType.IN.getQueryName());
                add(PredicateQueryType.BEGINS_WITH.getQueryName());
                add(PredicateQueryType.ENDS_WITH.getQueryName());
                add(PredicateQueryType.IS_NULL.getQueryName());
                add(PredicateQueryType.IS_NOT_NULL.getQueryName());
                add(PredicateQueryType.CONTAINS.getQueryName());
            }
        };

        @Override
        public boolean contains(String queryName) {
            return names.contains(queryName);
        }
    };

    /**
     * Holds the four range operators plus equality and not-equal.
     */
    QueryNameSets rangeQueryNames = new QueryNameSets() {
        private final Set<String> names = new HashSet<String>() {
            {
                add(PredicateQueryType.GREATER_THAN.getQueryName());
                add(PredicateQueryType.GREATER_THAN_OR_EQUAL_TO.getQueryName());
                add(PredicateQueryType.LESS_THAN.getQueryName());
                add(PredicateQueryType.LESS_THAN_OR_EQUAL_TO.getQueryName());
                add(PredicateQueryType.EQUAL_TO.getQueryName());
                add(PredicateQueryType.NOT_EQUAL_TO.getQueryName());
            }
        };

        @Override
        public boolean contains(String queryName) {
            return names.contains(queryName);
        }
    };

    /**
     * Holds both sort directions, the six comparisons and both null checks; IN and the
     * string-match operators are excluded.
     */
    QueryNameSets orderQueryNames = new QueryNameSets() {
        private final Set<String> names = new HashSet<String>() {
            {
                add(PredicateQueryType.ORDER_BY_ASC.getQueryName());
                add(PredicateQueryType.ORDER_BY_DESC.getQueryName());
                add(PredicateQueryType.GREATER_THAN.getQueryName());
                add(PredicateQueryType.GREATER_THAN_OR_EQUAL_TO.getQueryName());
                add(PredicateQueryType.LESS_THAN.getQueryName());
                add(PredicateQueryType.LESS_THAN_OR_EQUAL_TO.getQueryName());
                add(PredicateQueryType.EQUAL_TO.getQueryName());
                add(PredicateQueryType.NOT_EQUAL_TO.getQueryName());
                add(PredicateQueryType.IS_NULL.getQueryName());
                add(PredicateQueryType.IS_NOT_NULL.getQueryName());
            }
        };

        @Override
        public boolean contains(String queryName) {
            return names.contains(queryName);
        }
    };

    /**
     * Holds the four cursor operators that set where a paginated fetch starts or stops.
     */
    QueryNameSets paginateQueryNames = new QueryNameSets() {
        private final Set<String> names = new HashSet<String>() {
            {
                add(PaginateQueryType.START_AT.getQueryName());
                add(PaginateQueryType.START_AFTER.getQueryName());
                add(PaginateQueryType.END_AT.getQueryName());
                add(PaginateQueryType.END_BEFORE.getQueryName());
            }
        };

        @Override
        public boolean contains(String queryName) {
            return names.contains(queryName);
        }
    };

    /**
     * COUNT is the only aggregate name listed.
     */
    QueryNameSets aggregateQueryNames = new QueryNameSets() {
        private final Set<String> names = new HashSet<String>() {
            {
                add(AggregateQueryType.COUNT.getQueryName());
            }
        };

        @Override
        public boolean contains(String queryName) {
            return names.contains(queryName);
        }
    };
}
