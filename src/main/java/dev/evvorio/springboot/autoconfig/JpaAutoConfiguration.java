/*
 * Registers a JPA-backed EvvorioRepository when JpaRepository is on the classpath and an
 * EntityManagerFactory bean exists. The container injects the EntityManager into a field, and a
 * supplier bean exposes that field. The repository bean then takes the supplier and the Serializer
 * bean, and reads the supplier once while it is being built.
 */
package dev.evvorio.springboot.autoconfig;

import dev.evvorio.repositories.EvvorioRepository;
import dev.evvorio.repositories.jpa.JpaRepository;
import dev.evvorio.serialization.Serializer;

import java.util.function.Supplier;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.PersistenceContext;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.orm.jpa.HibernateJpaAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Ordered after the serializer configuration so a Serializer bean can be injected, and after
 * Hibernate's so its EntityManagerFactory is seen, and before EvvorioAutoConfiguration.
 */
@Configuration
@AutoConfigureAfter({SerializerAutoConfiguration.class, HibernateJpaAutoConfiguration.class})
@AutoConfigureBefore(EvvorioAutoConfiguration.class)
@ConditionalOnClass(JpaRepository.class)
@ConditionalOnBean(EntityManagerFactory.class)
public class JpaAutoConfiguration {
    @PersistenceContext
    private EntityManager entityManager;

    @Bean
    @ConditionalOnMissingBean
    public EntityManagerSupplier entityManagerSupplier() {
        // The lambda reads the field each time it is called, not when the bean is created, so it
        // returns whatever the container has injected by then.
        return () -> entityManager;
    }

    @Bean
    @ConditionalOnMissingBean
    public EvvorioRepository evvorioRepository(Supplier<EntityManager> entityManagerSupplier, Serializer serializer) {
        // get() runs only once, here, so the repository keeps this one EntityManager for its whole
        // life; a repository bean defined elsewhere skips this method entirely.
        return new JpaRepository(entityManagerSupplier.get(), serializer);
    }

    @PersistenceContext
    public void setEntityManager(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    // A named subtype gives the supplier bean its own type, and it still matches the
    // Supplier<EntityManager> parameter of evvorioRepository.
    interface EntityManagerSupplier extends Supplier<EntityManager> {
    }
}
