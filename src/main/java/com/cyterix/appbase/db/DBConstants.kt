package com.cyterix.appbase.db

/**
 * Table and column names named by the entity and DAO annotations. They match the SQL in
 * AppRoomDatabase_Impl and the DAO implementations.
 */
const val CURRENCY_TABLE_NAME = "tb_currency"
const val COLUMN_NAME = "currency_name"
const val COLUMN_DISPLAY_NAME = "currency_display_name"
const val COLUMN_SYMBOL = "currency_symbol"
const val COLUMN_ICON = "icon"
const val COLUMN_VALUE_AGAINST_DOLLAR = "value"

const val GOLD_RATE_TABLE_NAME = "tb_gold"
// tb_gold names its key column "city"; the fuel tables name theirs "city_name".
const val COLUMN_CITY = "city"
const val COLUMN_PRICE_22CT = "ct_22"
const val COLUMN_PRICE_24CT = "ct_24"
const val COLUMN_PRICE_22CT_YESTERDAY = "ct_22_yesterday"
const val COLUMN_PRICE_24CT_YESTERDAY = "ct_24_yesterday"

const val FUEL_PETROL_TABLE_NAME = "tb_fuel_petrol"
const val FUEL_DIESEL_TABLE_NAME = "tb_fuel_diesel"
const val COLUMN_VALUE_TODAY = "today"
const val COLUMN_VALUE_YESTERDAY = "yesterday"

const val EMI_TABLE_NAME = "tb_emi"
const val COLUMN_ID = "item_id"
const val COLUMN_AMOUNT_PRINCIPAL = "principal"
const val COLUMN_INTEREST_PERCENT = "interest"
const val COLUMN_LOAN_TENURE = "tenure"
const val COLUMN_START_DATE = "start_date"
