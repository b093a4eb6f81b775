#!/usr/bin/env bash
# Starts MariaDB on 127.0.0.1:3307 (installed from Debian's packages when missing)
# with database db, user admin and the extranet_user table.
set -e
cd "$(dirname "$0")"
data=${MARIADB_DATA:-/tmp/extranet-mariadb}
command -v mariadbd >/dev/null || { apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server; }
if ! mariadb-admin --socket="$data/sock" ping >/dev/null 2>&1; then
	[ -d "$data/mysql" ] || mariadb-install-db --user=root --datadir="$data" --skip-test-db --auth-root-authentication-method=socket >/dev/null
	nohup mariadbd --user=root --datadir="$data" --socket="$data/sock" --bind-address=127.0.0.1 --port=3307 >"$data.log" 2>&1 &
	for i in $(seq 60); do mariadb-admin --socket="$data/sock" ping >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb --socket="$data/sock" <<SQL
CREATE DATABASE IF NOT EXISTS db;
CREATE USER IF NOT EXISTS 'admin'@'%' IDENTIFIED BY '<db-password>';
GRANT ALL ON db.* TO 'admin'@'%';
USE db;
$(cat src/main/resources/extranet_user.sql)
SQL
