#!/usr/bin/env bash
# Builds the plug-in, starts MariaDB and runs Keycloak 26.7.4 in dev mode with the plug-in in its providers/.
set -e
cd "$(dirname "$0")"
kc=target/keycloak-26.7.4
mvn -B -q package -DskipTests
if [ ! -d $kc ]; then
	mvn -B -q dependency:copy -Dartifact=org.keycloak:keycloak-quarkus-dist:26.7.4:tar.gz -DoutputDirectory=target
	tar -xzf target/keycloak-quarkus-dist-26.7.4.tar.gz -C target
fi
mvn -B -q dependency:copy-dependencies -DincludeScope=runtime -DoutputDirectory=$kc/providers
cp target/userstoragespi-*.jar $kc/providers/
bash mariadb.sh
export KC_BOOTSTRAP_ADMIN_USERNAME=${KC_BOOTSTRAP_ADMIN_USERNAME:-admin} KC_BOOTSTRAP_ADMIN_PASSWORD=${KC_BOOTSTRAP_ADMIN_PASSWORD:-admin}
exec $kc/bin/kc.sh start-dev "$@"
