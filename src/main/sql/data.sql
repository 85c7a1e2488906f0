-- Makes src/main/assets/currency_converter/data.db, the database Room copies on first open
-- (AppRoomDatabase.createFromAsset). Run from the project root:
--   rm -f src/main/assets/currency_converter/data.db && sqlite3 src/main/assets/currency_converter/data.db < src/main/sql/data.sql
-- The tables are exactly AppRoomDatabase_Impl.createAllTables, stamped as Room stamps version 1.
-- The refreshes only UPDATE rows, so every currency and gold city that can be shown has a row.
PRAGMA user_version = 1;
BEGIN;
CREATE TABLE IF NOT EXISTS `tb_currency` (`currency_name` TEXT NOT NULL, `currency_display_name` TEXT, `currency_symbol` TEXT, `icon` TEXT, `value` REAL, PRIMARY KEY(`currency_name`));
CREATE TABLE IF NOT EXISTS `tb_gold` (`city` TEXT NOT NULL, `ct_22` TEXT, `ct_24` TEXT, `ct_22_yesterday` TEXT, `ct_24_yesterday` TEXT, PRIMARY KEY(`city`));
CREATE TABLE IF NOT EXISTS `tb_fuel_diesel` (`city_name` TEXT NOT NULL, `today` TEXT, `yesterday` TEXT, PRIMARY KEY(`city_name`));
CREATE TABLE IF NOT EXISTS `tb_fuel_petrol` (`city_name` TEXT NOT NULL, `today` TEXT, `yesterday` TEXT, PRIMARY KEY(`city_name`));
CREATE TABLE IF NOT EXISTS `tb_finance_websites` (`site_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `site_name` TEXT, `url` TEXT, `description` TEXT, `group_id` INTEGER);
CREATE TABLE IF NOT EXISTS `tb_emi` (`item_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `principal` TEXT, `interest` TEXT, `tenure` TEXT, `start_date` TEXT);
CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT);
INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '935bae5ad039d035fef852f744e0ee66');

-- value: units of the currency per US dollar; icon: the flag under currency_converter/flags/.
INSERT INTO tb_currency VALUES
('USD', 'US Dollar', '$', 'usd.png', 1.0),
('INR', 'Indian Rupee', '₹', 'inr.png', 74.5),
('EUR', 'Euro', '€', 'eur.png', 0.84),
('GBP', 'British Pound', '£', 'gbp.png', 0.72),
('JPY', 'Japanese Yen', '¥', 'jpy.png', 110.2),
('AUD', 'Australian Dollar', 'A$', 'aud.png', 1.35),
('CAD', 'Canadian Dollar', 'C$', 'cad.png', 1.25),
('CHF', 'Swiss Franc', 'CHF', 'chf.png', 0.92),
('CNY', 'Chinese Yuan', '¥', 'cny.png', 6.47),
('SGD', 'Singapore Dollar', 'S$', 'sgd.png', 1.35),
('AED', 'UAE Dirham', 'د.إ', 'aed.png', 3.6725),
('SAR', 'Saudi Riyal', '﷼', 'sar.png', 3.75),
('HKD', 'Hong Kong Dollar', 'HK$', 'hkd.png', 7.77),
('NZD', 'New Zealand Dollar', 'NZ$', 'nzd.png', 1.43),
('MYR', 'Malaysian Ringgit', 'RM', 'myr.png', 4.2),
('THB', 'Thai Baht', '฿', 'thb.png', 32.5),
('ZAR', 'South African Rand', 'R', 'zar.png', 14.5),
('KWD', 'Kuwaiti Dinar', 'د.ك', 'kwd.png', 0.301),
('QAR', 'Qatari Riyal', 'ر.ق', 'qar.png', 3.64),
('BDT', 'Bangladeshi Taka', '৳', 'bdt.png', 84.8);

-- 10-gram prices as the rates page shows them.
INSERT INTO tb_gold VALUES
('Chennai', '₹ 44,540', '₹ 48,590', '₹ 44,490', '₹ 48,540'),
('Mumbai', '₹ 46,150', '₹ 47,150', '₹ 46,200', '₹ 47,200'),
('Delhi', '₹ 46,300', '₹ 50,500', '₹ 46,300', '₹ 50,500'),
('Bangalore', '₹ 44,050', '₹ 48,050', '₹ 44,000', '₹ 48,000'),
('Kolkata', '₹ 46,700', '₹ 49,400', '₹ 46,750', '₹ 49,450'),
('Hyderabad', '₹ 44,050', '₹ 48,050', '₹ 44,000', '₹ 48,000'),
('Kerala', '₹ 44,050', '₹ 48,050', '₹ 44,100', '₹ 48,100'),
('Pune', '₹ 46,150', '₹ 47,150', '₹ 46,200', '₹ 47,200'),
('Ahmedabad', '₹ 46,240', '₹ 48,210', '₹ 46,240', '₹ 48,210'),
('Jaipur', '₹ 46,300', '₹ 50,500', '₹ 46,350', '₹ 50,550');

-- Price per litre, today and yesterday.
INSERT INTO tb_fuel_petrol VALUES
('Chennai', '₹ 98.96', '₹ 98.88'),
('Mumbai', '₹ 104.90', '₹ 104.56'),
('New Delhi', '₹ 98.81', '₹ 98.46'),
('Bangalore', '₹ 102.11', '₹ 101.75'),
('Kolkata', '₹ 98.64', '₹ 98.30'),
('Hyderabad', '₹ 102.69', '₹ 102.32'),
('Jaipur', '₹ 105.78', '₹ 105.40'),
('Lucknow', '₹ 95.74', '₹ 95.42');

INSERT INTO tb_fuel_diesel VALUES
('Chennai', '₹ 93.26', '₹ 93.26'),
('Mumbai', '₹ 95.40', '₹ 95.19'),
('New Delhi', '₹ 89.18', '₹ 88.95'),
('Bangalore', '₹ 94.54', '₹ 94.30'),
('Kolkata', '₹ 92.03', '₹ 91.81'),
('Hyderabad', '₹ 97.20', '₹ 96.95'),
('Jaipur', '₹ 98.29', '₹ 98.03'),
('Lucknow', '₹ 89.58', '₹ 89.36');

-- Groups have group_id -1; a site's group_id is its group's site_id.
INSERT INTO tb_finance_websites (site_id, site_name, url, description, group_id) VALUES
(1, 'Markets', '', '', -1),
(2, 'News', '', '', -1),
(3, 'Banking', '', '', -1);
INSERT INTO tb_finance_websites (site_name, url, description, group_id) VALUES
('NSE India', 'https://www.nseindia.com', '', 1),
('BSE India', 'https://www.bseindia.com', '', 1),
('Economic Times', 'https://economictimes.indiatimes.com', '', 2),
('Moneycontrol', 'https://www.moneycontrol.com', '', 2),
('Livemint', 'https://www.livemint.com', '', 2),
('Reserve Bank of India', 'https://www.rbi.org.in', '', 3);
COMMIT;
