-- Tables read by the planning views, with the columns their SQL reads or filters on.
CREATE TABLE IF NOT EXISTS bddc_construction_job (
	construction_job_id INT PRIMARY KEY,
	start_date DATE,
	end_date DATE
);
CREATE TABLE IF NOT EXISTS bddc_arp (
	construction_job_id_child INT NOT NULL,
	construction_job_id_parent INT NOT NULL
);
CREATE TABLE IF NOT EXISTS bddc_production_references (
	construction_job_id INT NOT NULL
);
CREATE TABLE IF NOT EXISTS bddc_productions (
	construction_job_id INT NOT NULL,
	date DATE NOT NULL,
	color_id INT,
	state_id VARCHAR(16)
);
CREATE TABLE IF NOT EXISTS bddc_vignette (
	vignette_id INT PRIMARY KEY,
	isImportant TINYINT NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS bddc_rsv (
	vignette_id INT NOT NULL,
	construction_site_id INT NOT NULL,
	vignette_color VARCHAR(16)
);
CREATE TABLE IF NOT EXISTS post_it_fourniture_state (
	construction_site_id INT NOT NULL,
	number_1 VARCHAR(16),
	number_2 VARCHAR(16),
	number_3 VARCHAR(16),
	number_4 VARCHAR(16),
	number_5 VARCHAR(16)
);
CREATE TABLE IF NOT EXISTS construction_site_note (
	construction_site_id INT NOT NULL,
	category VARCHAR(32) NOT NULL,
	write_date DATE
);
